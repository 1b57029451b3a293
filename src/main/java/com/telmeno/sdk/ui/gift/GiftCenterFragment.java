/*
 * Shows a scrollable list of claimable gifts and lets the user claim one or jump to their own
 * gifts. initFragment builds the views, then attaches a GiftPresenter and asks it for the first
 * page with gift(true). Pull-to-refresh repeats gift(true) and load-more calls gift(false). The
 * presenter answers through giftList, enableNoMore and showLoading, and the list field is the
 * single store that giftList rewrites and the adapter reads. Tapping an item claims it through
 * giftReceive, and a success marks the item claimed and shows the returned activation code in a
 * CopyDialog.
 */
package com.telmeno.sdk.ui.gift;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.gift.GiftItem;
import com.telmeno.sdk.dialog.CopyDialog;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.gift.GiftPresenter;
import com.telmeno.sdk.ui.FloatActivity;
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

public class GiftCenterFragment extends BaseFirstFragment implements IViewContract.IGiftView {
    private GiftPresenter presenter;
    private GiftAdapter giftAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed to GiftAdapter at construction and refilled in place by giftList rather than
     * reassigned.
     */
    public List<GiftItem> list=new ArrayList<GiftItem>();//礼包list


    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout",
                        "wan58_layout_fragment_gift_center"), null);
        return mContentView;
    }

    @Override
    public void firstLoadData() {

    }
    @Override
    public void closePageFragment() {

    }

    @Override
    public void initFragment() {
        // initView must run first: it creates giftAdapter and refreshLayout, which giftList and
        // showLoading use once the presenter answers the request made in initData.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter=new GiftPresenter();
        presenter.attachView(this);
        presenter.gift(true);
    }

    private void initListener() {

    }


    private void initView() {
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_recyclerView"));
        TextView mineGiftTextView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_my_gift"));
        mineGiftTextView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //我的礼包
                ((FloatActivity) getContext()).goChildFragmentForWord(new MyGiftFragment());
            }
        }));
        //设置分割线
        GridLayoutDivider decoration = new GridLayoutDivider.Builder()
                .setOrientation(StaggeredGridLayoutManager.VERTICAL)
                .drawTopEdgeDivider(true).drawBottomEdgeDivider(true).
                        drawLREdgesDivider(true).setDividerColor(Color.TRANSPARENT).setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 12))
                .setSideDividerThickness(DisplayUtil.dp2px(getContext(), 14))
                .build();

        // The callback receives the item tapped. The claim's result marks that item, which a reload
        // in between may have taken out of the list.
        giftAdapter = new GiftAdapter(list, new GiftAdapter.Callback() {
            @Override
            public void callback(GiftItem item,int position) {
                    //领取礼包
                presenter.giftReceive(String.valueOf(item.id), new OnInterfaceCalledData() {
                    @Override
                    public void onCall(boolean isSuccess, Object data) {
                        // A failed claim is ignored here; the item keeps its status and no dialog
                        // appears.
                        if(isSuccess){
                            //修改item 状态
                            item.status="2";
                            giftAdapter.notifyDataSetChanged();
                            // On success, data carries the activation code as a String; the cast
                            // fails for any other type.
                            String code=(String)data;
                            CopyDialog copyDialog=new CopyDialog(getContext(), "礼包领取成功", "礼包激活码：",
                                    code, "复制", new CopyDialog.Callback() {
                                @Override
                                public void confirm() {
                                   showToast("复制成功");
                                }
                            });
                            copyDialog.show();

                        }
                    }
                });

            }
        });

        recyclerView.setAdapter(giftAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both divider colors are transparent, so the decoration only adds blank space: 12dp for
        // divider thickness and 14dp for the sides, converted to pixels for the device.
        recyclerView.addItemDecoration(decoration);
        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                presenter.gift(false);
            }
        });

    }

    private void refresh() {

        presenter.gift(true);

    }

    @Override
    public void enableNoMore(boolean isNoMore) {
        // Inverts the presenter's flag: true (no more pages) turns the load-more footer off, and
        // false turns it back on.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void showLoading() {
        // Skips the base loading indicator while the refresh header or footer is already
        // animating, so a gesture-triggered request shows only one indicator.
        if(refreshLayout.isRefreshing()||refreshLayout.isLoading()){
            return;
        }
        super.showLoading();
    }

    @Override
    public void giftList(List<GiftItem> gift) {
        // Ends whichever animation is running; the first load, which comes from neither gesture,
        // also goes to finishLoadMore.
        if(refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishLoadMore();
        }
        // Replaces the list contents wholesale on every result, for refresh and load-more alike,
        // so the rows shown are exactly the presenter's latest list.
        list.clear();
        list.addAll(gift);
        giftAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the presenter attached in initData.
        presenter.detachView();
    }

}
