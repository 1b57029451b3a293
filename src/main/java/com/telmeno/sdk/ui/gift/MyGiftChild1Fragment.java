/*
 * Shows a pull-to-refresh list of gift items of type "1", fetched through MyGiftPresenter and
 * drawn by MyGiftAdapter. initFragment builds the views first and then creates the presenter and
 * asks for the first page. Pulling down calls myGift(true, type) and pulling up calls
 * myGift(false, type). The presenter answers through myGiftList, which replaces the rows in the
 * list the adapter reads, and through enableNoMore, which switches the load-more footer. The
 * presenter is detached in onDestroy.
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

public class MyGiftChild1Fragment extends BaseFirstFragment implements IViewContract.IMyGiftView {
    /**
     * The same category value goes to every presenter request and to the adapter, so the list
     * asked for and the way its rows are drawn stay matched.
     */
    private final String type = "1";
    private MyGiftPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter keeps this exact list instance. The contents are replaced in place rather than
     * the field being reassigned, so the adapter never ends up reading a stale list.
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
        // Views are set up before initData so that refreshLayout and giftAdapter already exist
        // when the presenter's first answer reaches myGiftList or enableNoMore.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter = new MyGiftPresenter();
        presenter.attachView(this);
        // true marks a fresh first-page request, as in the pull-down listener, while the load-more
        // listener passes false.
        presenter.myGift(true ,type);
    }

    private void initListener() {

    }

    private void initView() {
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));

        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // Both divider colours are transparent, so the decoration only adds spacing: 12dp between
        // rows and at the top and bottom edges, and 14dp on the left and right sides.
        GridLayoutDivider itemDecoration = new GridLayoutDivider.Builder().
                setOrientation(DividerItemDecoration.VERTICAL).
                drawTopEdgeDivider(true).
                drawBottomEdgeDivider(true).
                drawLREdgesDivider(true).
                setDividerColor(Color.TRANSPARENT).
                setSideDividerColor(Color.TRANSPARENT).
                setDividerThickness(DisplayUtil.dp2px(getContext(),12)).
                setSideDividerThickness(DisplayUtil.dp2px(getContext(),14)).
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
        // The flag is inverted. true turns pulling up off, and a later call with false turns it
        // back on, for example after a refresh brings back more pages.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void myGiftList(List<MyGiftItem> list) {
        // Both indicators are finished whichever gesture started the request, so one callback ends
        // a refresh or a load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // After this the rows shown are exactly the last list passed in. A load-more answer must
        // therefore carry the earlier rows as well, or they disappear from view.
        this.list.clear();
        this.list.addAll(list);
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // The base loading indicator is skipped while the refresh header or footer is already
        // animating, so only one progress display shows at a time.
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
        // Detaching releases the presenter's link to this fragment once the fragment itself is
        // destroyed.
        presenter.detachView();
    }
}
