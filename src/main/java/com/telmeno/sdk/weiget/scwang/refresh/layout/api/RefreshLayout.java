package com.telmeno.sdk.weiget.scwang.refresh.layout.api;

import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnLoadMoreListener;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnRefreshListener;

/**
 * A layout that refreshes when pulled down and loads more when pulled up; handed to the listeners.
 */
public interface RefreshLayout {

    void setRefreshHeader(RefreshHeader header);

    void setRefreshFooter(RefreshFooter footer);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * false hides the footer and stops pull-up and end-of-list loading.
     */
    void setEnableLoadMore(boolean enabled);

    /**
     * Ends the running refresh and slides the header away; does nothing when none runs.
     */
    void finishRefresh();

    /**
     * Ends the running load and slides the footer away; does nothing when none runs.
     */
    void finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
