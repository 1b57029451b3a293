package com.telmeno.sdk.weiget.scwang.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshLayout;

/**
 * Called once when a pull-up at the end of the content passes the footer's height, or when the
 * list is scrolled to its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
