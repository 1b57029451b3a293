package com.telmeno.sdk.weiget.scwang.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshLayout;

/**
 * Called once when a pull-down passes the header's height and is let go.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
