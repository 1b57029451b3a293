/*
 * Shows a refreshable list of activities loaded through ActivityPresenter and opens a details page
 * when one is tapped. initFragment builds the views, then attaches the presenter and asks it for
 * the first load. The presenter answers through activityList, enableNoMore and showLoading.
 * Pull-to-refresh requests with true and load-more with false, and results are written into the
 * list that ActivityAdapter shares.
 */
package com.telmeno.sdk.ui.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.activity.ActivityItem;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.activity.ActivityPresenter;
import com.telmeno.sdk.ui.FloatActivity;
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

public class ActivityCenterFragment extends BaseFirstFragment implements IViewContract.IActivityView {
    private SmartRefreshLayout refreshLayout;
    private ActivityAdapter adapter;
    private ActivityPresenter presenter;
    /**
     * Shared with the adapter; activityList rewrites its contents in place and never reassigns it,
     * so the adapter keeps seeing the current data.
     */
    public List<ActivityItem> list = new ArrayList<>();


    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_activity_center"), null);
    }

    @Override
    public void initFragment() {
        // initView must run first: activityList and showLoading use refreshLayout and adapter,
        // which it creates.
        initView();
        initListener();
        initData();
    }

    @Override
    public void firstLoadData() {

    }

    private void initView() {
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // Dividers between rows are 0 dp thick and the 14 dp side dividers are transparent, so
        // nothing visible is drawn; the side dividers only take up space.
        GridLayoutDivider gridLayoutDivider = new GridLayoutDivider.Builder()
                .setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 0))
                .setSideDividerThickness(DisplayUtil.dp2px(getContext(), 14))
                .build();
        // The host activity must be a FloatActivity, or the cast in the click callback throws
        // ClassCastException; the details page receives the item's id and title.
        recyclerView.setAdapter(adapter = new ActivityAdapter(list, new ActivityAdapter.Callback() {
            @Override
            public void callback(ActivityItem item) {
                ((FloatActivity) getContext()).goChildFragmentForWord(new ActivityDetailsFragment(item.id, item.title));
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(gridLayoutDivider);
        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more calls the same presenter method as refresh, passing false instead of
                // true.
                presenter.activity(false);

            }
        });
    }

    private void initListener() {
    }

    private void initData() {
        presenter = new ActivityPresenter();
        // attachView comes before refresh so the presenter already holds this view when the first
        // request goes out; onDestroy detaches it.
        presenter.attachView(this);
        refresh();

    }


    private void refresh() {
        presenter.activity(true);
    }


    @Override
    public void closePageFragment() {

    }

    @Override
    public void activityList(List<ActivityItem> listTemp) {
        // Only one indicator is closed per result: the refresh header if a pull-to-refresh is
        // running, otherwise the load-more footer, which also covers the first load.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Contents are cleared and refilled from listTemp, so each result replaces everything
        // shown, whether it came from refresh or load-more.
        list.clear();
        list.addAll(listTemp);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableNoMore(boolean isNoMore) {
        // With no more data, load-more is switched off.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void showLoading() {
        // The base loading indicator is skipped while the header or footer already shows progress.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            super.showLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

}
