/*
 * A plain CardView subclass whose three constructors pass straight to CardView, so it can be made
 * in code or inflated from XML, with or without a style attribute.
 */
package com.telmeno.sdk.weiget.cardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * The SDK's card: a CardView.
 */
public class ThreeCardView extends CardView {

    public ThreeCardView(Context context) {
        super(context);
    }

    public ThreeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
