/*
 * Lists the vouchers of status "2" with pull-to-refresh and paged load-more, backed by a
 * MyVoucherPresenter. Setup order matters: initView creates the adapter over the shared list and
 * hooks the refresh listeners, then initData attaches the presenter and requests the first page.
 * Pull-down asks for a fresh first page with myVoucher(true, type), pull-up asks for more with
 * myVoucher(false, type), and each reply arrives in myVoucherList, which closes the running
 * indicator and replaces the shown items.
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
 * 已使用优惠券
 */
public class MyVoucherChild2Fragment extends BaseFirstFragment implements IViewContract.IMyVoucherView {

    private final String type = "2";//可使用1，已使用2，已失效3
    /**
     * Shared by reference with MyVoucherAdapter, which reads it for every row; myVoucherList
     * mutates it in place for that reason.
     */
    public List<MyVoucherItem> list = new ArrayList<>();//所有优惠券信息

    private MyVoucherAdapter adapter;
    private MyVoucherPresenter presenter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Must follow initView, because the first reply touches refreshLayout and adapter.
     */
    private void initData() {
        presenter = new MyVoucherPresenter();
        presenter.attachView(this);
        refresh();
    }

    private void initListener() {
    }

    private void initView() {
        // Reads from mContentView, which getContentView inflates, so it depends on that call
        // having come first.
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // The dividers are transparent, so this only spaces rows 12dp apart and 14dp from the
        // sides.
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
        // When isNoMore is true, no more pages exist and load-more is turned off.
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
        // A reply while the header is refreshing ends the refresh; any other reply, including the
        // first load from refresh(), ends load-more instead.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Clearing before addAll makes the list mirror itemList exactly; notifyDataSetChanged then
        // rebinds every visible row.
        list.clear();
        list.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null until initData runs, hence the check before detaching.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * 刷新当前列表
     */
    public void refresh() {
        // Calls the presenter directly without starting the refresh header, so its reply is ended
        // through finishLoadMore in myVoucherList.
        presenter.myVoucher(true, type);
    }

    @Override
    public void showLoading() {
        // Shows the base loading view only while neither the refresh header nor the load-more
        // footer is active, so two progress indicators never show together.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            super.showLoading();
        }
    }
}
