/*
 * Shows a single row with a title, a content text and a red badge, inflated from a layout found by
 * resource name. Both constructors build the views. load() fills the texts and installs a click
 * handler that calls the given listener. setRedDot() shows or hides the badge from a count.
 */
package com.telmeno.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

/**
 * 普通item
 */

public class NormalItemView extends RelativeLayout {

    private TextView contentView;
    private TextView redDotView;
    private TextView titleView;

    public NormalItemView(Context context) {
        super(context);
        init(context);
    }

    public NormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this RelativeLayout, so the child views can be found
        // directly on it.
        LayoutInflater.from(context).inflate(MResource.getIdByName(getContext(), "layout", "wan58_normal_item"), this, true);
        titleView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_title_view"));
        contentView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_content_view"));
        redDotView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_red_dot"));
    }

    public void load(String title, String content, final ItemClickListener itemClickListener) {
        titleView.setText(title);
        contentView.setText(content);
        // Each call to load replaces the previous click handler on this row.
        setOnClickListener(OnClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed to load must not be null by the time the row is clicked.
                itemClickListener.onItemClick();
            }
        }));
    }
    public void setContent(String content){
        contentView.setText(content);
    }

    /**
     * For example, 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
     */
    public void setRedDot(int count) {
        if (count > 0) {
            redDotView.setVisibility(VISIBLE);
            redDotView.setText(count + "");
            if (count > 99) {
                redDotView.setText("99+");
            }
        } else {
            // INVISIBLE keeps the badge's space in the layout, so the row does not shift when the
            // badge hides.
            redDotView.setVisibility(INVISIBLE);
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
