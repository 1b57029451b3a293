/*
 * Same as the first gift list, but for gift type "2". It runs a pull-to-refresh list through
 * MyGiftPresenter, whose myGiftList callback replaces the adapter's rows and whose enableNoMore
 * callback switches the load-more footer. Views are built before the presenter is created and
 * fires its first request, and the presenter is detached in onDestroy.
 */
package com.telmeno.sdk.ui.gift;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.gift.MyGiftItem;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.gift.MyGiftPresenter;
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

public class MyGiftChild2Fragment extends BaseFirstFragment implements IViewContract.IMyGiftView {
    /**
     * Sent unchanged with every request and given to the adapter, so this tab always asks for and
     * draws type "2" items.
     */
    private final String type = "2";
    private MyGiftPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter reads this instance directly, so it is only ever cleared and refilled, never
     * reassigned.
     */
    public List<MyGiftItem> list = new ArrayList<>();
    private MyGiftAdapter giftAdapter;

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_my_gift_child"),
                null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        // initView must come first. The presenter created in initData can call myGiftList or
        // enableNoMore, and both use fields that initView fills in.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter = new MyGiftPresenter();
        presenter.attachView(this);
        // true asks for a fresh first page. The pull-up listener passes false to request the next
        // page.
        presenter.myGift(true ,type);
    }

    private void initListener() {

    }

    private void initView() {
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));

        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // The transparent dividers only make space: 12dp between rows and along the top and
        // bottom, and 10dp on each side. That is narrower than the 14dp sides used for type "1".
        GridLayoutDivider itemDecoration = new GridLayoutDivider.Builder().
                setOrientation(DividerItemDecoration.VERTICAL).
                drawTopEdgeDivider(true).
                drawBottomEdgeDivider(true).
                drawLREdgesDivider(true).
                setDividerColor(Color.TRANSPARENT).
                setSideDividerColor(Color.TRANSPARENT).
                setDividerThickness(DisplayUtil.dp2px(getContext(),12)).
                setSideDividerThickness(DisplayUtil.dp2px(getContext(),10)).
                build();
        recyclerView.setAdapter(giftAdapter = new MyGiftAdapter(list, type));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(itemDecoration);

        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.myGift(true, type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.myGift(false, type);
            }
        });
    }

    /**
     * 无更多数据
     *
     * @param isNoMore 是否没有更多数据
     */
    @Override
    public void enableNoMore(boolean isNoMore) {
        // isNoMore true hides further loading, and false allows it again.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void myGiftList(List<MyGiftItem> list) {
        // Both finish calls are made so that a single answer closes either the refresh spinner or
        // the load-more spinner, whichever is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The rows are swapped for the incoming list, so a next-page answer only keeps earlier
        // rows if it still includes them.
        this.list.clear();
        this.list.addAll(list);
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // The full-page loading view appears only when no pull gesture is already showing its own
        // progress.
        if(!refreshLayout.isRefreshing() && !refreshLayout.isLoading()){
            super.showLoading();
        }
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached after the base teardown so it stops holding this destroyed
        // view.
        presenter.detachView();
    }

}
