/*
 * Serves as a RefreshHeader: SmartRefreshLayout calls onWorking(true) when a refresh starts and
 * onWorking(false) from finishRefresh. Its fixed height is the header height the layout measures,
 * which is both the pull needed to start a refresh and the offset held while the refresh runs.
 */
package com.telmeno.sdk.weiget.scwang.refresh.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshHeader;
import com.telmeno.sdk.weiget.scwang.refresh.layout.simple.SimpleComponent;

/**
 * A 60dp high line of text: "下拉刷新" while pulled, "正在刷新..." while refreshing.
 */
public class ThreeClassicsHeader extends SimpleComponent implements RefreshHeader {
    private final TextView mTitle;

    public ThreeClassicsHeader(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.parseColor("#666666"));
        mTitle.setTextSize(14);
        mTitle.setText("下拉刷新");
        // 60dp rounded to pixels: at density 3, 180 + 0.5 is cast to 180.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onWorking(boolean working) {
        // There are only two texts, one for each state.
        mTitle.setText(working ? "正在刷新..." : "下拉刷新");
    }
}
