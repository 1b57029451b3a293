/*
 * Serves as a RefreshFooter: SmartRefreshLayout calls onWorking(true) when loading starts and
 * onWorking(false) from finishLoadMore. Its fixed height is the footer height the layout measures,
 * which is both the pull needed to start loading and the offset held while loading runs.
 */
package com.telmeno.sdk.weiget.scwang.refresh.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshFooter;
import com.telmeno.sdk.weiget.scwang.refresh.layout.simple.SimpleComponent;

/**
 * A 60dp high line of text: "加载更多" while pulled, "正在加载..." while loading.
 */
public class ThreeClassicsFooter extends SimpleComponent implements RefreshFooter {
    private final TextView mTitle;

    public ThreeClassicsFooter(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.parseColor("#666666"));
        mTitle.setTextSize(14);
        mTitle.setText("加载更多");
        // 60dp rounded to pixels: at density 3, 180 + 0.5 is cast to 180.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onWorking(boolean working) {
        // There are only two texts, one for each state.
        mTitle.setText(working ? "正在加载..." : "加载更多");
    }
}
