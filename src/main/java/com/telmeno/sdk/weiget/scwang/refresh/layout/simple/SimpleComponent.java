package com.telmeno.sdk.weiget.scwang.refresh.layout.simple;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshFooter;
import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshHeader;

/**
 * Base of headers and footers. Built from a context it is itself the view shown; built from
 * another view it stands for that view, which is then the one shown.
 */
public class SimpleComponent extends RelativeLayout {
    private final View mWrapped;

    protected SimpleComponent(Context context) {
        super(context);
        mWrapped = null;
    }

    protected SimpleComponent(View wrapped) {
        super(wrapped.getContext());
        mWrapped = wrapped;
    }

    public View getView() {
        return mWrapped != null ? mWrapped : this;
    }

    /**
     * Passes the state on to a wrapped view that is itself a header or footer; otherwise nothing.
     */
    public void onWorking(boolean working) {
        if (mWrapped instanceof RefreshHeader) {
            ((RefreshHeader) mWrapped).onWorking(working);
        } else if (mWrapped instanceof RefreshFooter) {
            ((RefreshFooter) mWrapped).onWorking(working);
        }
    }
}
