/*
 * Lists the vouchers of status "3" with pull-to-refresh and load-more paging through a
 * MyVoucherPresenter. initFragment runs initView, which wires the adapter and refresh listeners,
 * before initData attaches the presenter and fetches the first page. Pull-down fetches
 * myVoucher(true, type), pull-up fetches myVoucher(false, type), and myVoucherList receives each
 * result, ending the indicator in progress and replacing the list the adapter reads. enableNoMore
 * lets the presenter switch load-more off once no pages remain.
 */
package com.telmeno.sdk.ui.voucher;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.voucher.MyVoucherItem;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.voucher.MyVoucherPresenter;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.weiget.scwang.refresh.footer.ThreeClassicsFooter;
import com.telmeno.sdk.weiget.scwang.refresh.header.ThreeClassicsHeader;
import com.telmeno.sdk.weiget.scwang.refresh.layout.SmartRefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnLoadMoreListener;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnRefreshListener;
import com.telmeno.sdk.widget.recyclerview.itemDecoration.decorations.GridLayoutDivider;
import com.w58.sdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已失效优惠券
 */
public class MyVoucherChild3Fragment extends BaseFirstFragment implements IViewContract.IMyVoucherView {

    private final String type = "3";//可使用1，已使用2，已失效3
    /**
     * Passed as the same object to the adapter, so it is only ever cleared and refilled, not
     * replaced.
     */
    public List<MyVoucherItem> list = new ArrayList<>();//所有优惠券信息

    private MyVoucherAdapter adapter;
    private MyVoucherPresenter presenter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Called after initView, since the first reply from the presenter needs refreshLayout and
     * adapter.
     */
    private void initData() {
        presenter = new MyVoucherPresenter();
        presenter.attachView(this);
        refresh();
    }

    private void initListener() {
    }

    private void initView() {
        // mContentView must already hold the view from getContentView before this lookup runs.
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // Transparent dividers act as gaps: 12dp between rows and 14dp on the left and right
        // edges.
        GridLayoutDivider gridLayoutDivider = new GridLayoutDivider.Builder()
                .setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 12))
                .setSideDividerThickness(DisplayUtil.dp2px(getContext(), 14))
                .build();
        adapter = new MyVoucherAdapter(list, type);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(gridLayoutDivider);

        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout layout) {
                presenter.myVoucher(true, type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                presenter.myVoucher(false, type);
            }
        });
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void enableNoMore(boolean isNoMore) {
        // Inverts the flag: isNoMore true disables load-more, false enables it.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_my_voucher_child"), null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void myVoucherList(List<MyVoucherItem> itemList) {
        // Picks the indicator to close by the header's state: refreshing means a pull-down,
        // otherwise load-more is finished, which also covers the first load started by refresh().
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Replaces the contents rather than appending, so after notifyDataSetChanged the rows
        // match itemList exactly.
        list.clear();
        list.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against destruction before initData ever created the presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 刷新当前列表
     */
    public void refresh() {
        // Requests the first page without driving the refresh header, so the reply is ended by
        // finishLoadMore.
        presenter.myVoucher(true, type);
    }

    @Override
    public void showLoading() {
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            // Falls back to the base loading view only when the refresh layout is idle, avoiding a
            // second spinner during pull-down or load-more.
            super.showLoading();
        }
    }
}
