/*
 * Shows the vouchers of status "1" in a pull-to-refresh list that also pages with load-more.
 * initFragment builds the views and adapter first, then creates and attaches a MyVoucherPresenter
 * and asks it for the first page; pull-down calls myVoucher(true, type) and pull-up calls
 * myVoucher(false, type). The presenter answers through myVoucherList, which ends whichever
 * indicator is running and refills the list shared with the adapter, and through enableNoMore,
 * which turns load-more on or off.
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
 * 可使用优惠券
 */
public class MyVoucherChild1Fragment extends BaseFirstFragment implements IViewContract.IMyVoucherView {

    private final String type = "1";//可使用1，已使用2，已失效3
    /**
     * The adapter receives this same list object, so it must be changed in place and never
     * reassigned.
     */
    public List<MyVoucherItem> list = new ArrayList<>();//所有优惠券信息

    private MyVoucherAdapter adapter;
    private MyVoucherPresenter presenter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Runs last in initFragment: refresh() uses presenter, and the presenter's replies use
     * refreshLayout and adapter, which initView has already set.
     */
    private void initData() {
        presenter = new MyVoucherPresenter();
        presenter.attachView(this);
        refresh();
    }

    private void initListener() {
    }

    private void initView() {
        // mContentView is the view getContentView inflated, so that method must have run before
        // initView.
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // Both divider colors are transparent, so the dividers only add space: 12dp between rows
        // and 14dp at the sides.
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
        // True means no further pages, so load-more is switched off; false turns it back on.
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
        // Only a pull-down refresh is ended with finishRefresh; every other reply, including the
        // first load that refresh() starts without the layout's header, goes through
        // finishLoadMore.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // The list is emptied and refilled with itemList, so the rows shown are exactly the latest
        // itemList rather than an append to earlier pages.
        list.clear();
        list.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only created in initData, so it is still null if the fragment is destroyed
        // before initFragment ran.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 刷新当前列表
     */
    public void refresh() {
        presenter.myVoucher(true, type);
    }

    @Override
    public void showLoading() {
        // Skips the base loading indicator while the refresh header or load-more footer already
        // shows progress; the first load, started while the layout is idle, still shows it.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            super.showLoading();
        }
    }
}
