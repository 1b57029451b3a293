/*
 * Lists vouchers that can be claimed, with pull-to-refresh and load-more. Loading is delegated to
 * VoucherPresenter, which reports back through showLoading, enableNoMore and voucherList. A claim
 * goes through voucherReceive and reloads the first page on success. The "my vouchers" link pushes
 * MyVoucherFragment onto the parent's page stack. initFragment builds views before data, so
 * refreshLayout and adapter exist before the first load can call back.
 */
package com.telmeno.sdk.ui.voucher;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.base.sdk.base.BaseHViewPagerFragment;
import com.telmeno.sdk.bean.voucher.VoucherItem;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.voucher.VoucherPresenter;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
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

public class VoucherCenterFragment extends BaseFirstFragment implements IViewContract.IVoucherView {

    /**
     * The same instance is handed to the adapter, so voucherList can change it in place and then
     * notify.
     */
    public List<VoucherItem> list = new ArrayList<>();

    private VoucherPresenter presenter;

    private SmartRefreshLayout refreshLayout;

    private VoucherAdapter adapter;

    private void initData() {
        presenter = new VoucherPresenter();
        presenter.attachView(this);
        refresh();
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_voucher_center"), null);
    }

    private void initView() {
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));

        TextView myVoucherTv = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_my_voucher"));
        myVoucherTv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voucher pages open in ToCustomFragmentActivity, not FloatActivity: push on this page's own stack.
                ((BaseHViewPagerFragment) getParentFragment()).goForword(new MyVoucherFragment());
            }
        }));

        // Transparent dividers act only as spacing: 12dp between rows and at the top and bottom
        // edges, 14dp at the left and right edges.
        GridLayoutDivider divider = new GridLayoutDivider.Builder()
                .setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 12))
                .setSideDividerThickness(DisplayUtil.dp2px(getContext(), 14))
                .build();
        adapter = new VoucherAdapter(list, new VoucherAdapter.Callback() {
            @Override
            public void callback(VoucherItem item) {
                // The voucher id is sent as a string.
                presenter.voucherReceive(String.valueOf(item.id), new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        if (isSuccess) {
                            showToast("领取成功");
                            // Reloads the first page so the claimed row shows its new button
                            // state.
                            refresh();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(divider);

        //下拉刷新
        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        //上拉刷新
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        //上拉刷新监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // false asks for the next page, while refresh passes true for the first.
                presenter.voucher(false);
            }
        });

    }

    private void refresh() {
        presenter.voucher(true);
    }

    private void initListener() {
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void initFragment() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showLoading() {
        // Skips the base loading indicator while the header or footer already shows progress.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            super.showLoading();
        }
    }

    @Override
    public void enableNoMore(boolean isNoMore) {
        // When the presenter reports no more data, pull-up loading is switched off; a later report
        // can switch it back on.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void voucherList(List<VoucherItem> listTemp) {
        // Ends whichever gesture is active. On the initial load neither is active, so
        // finishLoadMore is called.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // The contents are replaced with listTemp after both a refresh and a load-more.
        list.clear();
        list.addAll(listTemp);
        adapter.notifyDataSetChanged();
    }
}
