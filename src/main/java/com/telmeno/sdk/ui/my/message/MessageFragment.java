/*
 * Lists system messages in a RecyclerView wrapped by a SmartRefreshLayout. initView sets up the
 * list, the back and read-all buttons and the refresh listeners; initData then attaches a
 * MessagePresenter and asks for the first page. The presenter answers through message, which swaps
 * in the full list, and through enableNoMore, which turns load-more off when there are no more
 * pages. Row taps open MessageDetailsFragment with the message id as a child page of the
 * FloatActivity host.
 */
package com.telmeno.sdk.ui.my.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.my.MessageItem;
import com.telmeno.sdk.constants.ConstantsAction;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.my.MessagePresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.weiget.scwang.refresh.footer.ThreeClassicsFooter;
import com.telmeno.sdk.weiget.scwang.refresh.header.ThreeClassicsHeader;
import com.telmeno.sdk.weiget.scwang.refresh.layout.SmartRefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnLoadMoreListener;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息: paged message list with pull-to-refresh and load-more. Tapping a row opens its details
 * inside the FloatActivity host.
 */
public class MessageFragment extends BaseFirstFragment implements IViewContract.IMessageView {
    private SmartRefreshLayout refreshLayout;
    private MessageAdapter adapter;
    /**
     * Created in initData, after the listeners that call it are installed.
     */
    private MessagePresenter presenter;
    /**
     * Shared with the adapter, so it is only cleared and refilled.
     */
    public List<MessageItem> list = new ArrayList<>();

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_message"), null);
    }

    @Override
    public void initFragment() {
        // initView must run first: the listeners it sets reach presenter only when triggered, and
        // the callbacks from the first request need refreshLayout and adapter.
        initView();
        initData();
    }

    @Override
    public void firstLoadData() {

    }

    private void initView() {
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_message_back"));
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            // The cast assumes the host is a FloatActivity.
            @Override
            public void onClick(View view) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));
        // 全部已读: the account centre's red dot is refreshed by the same broadcast as after binding.
        mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_all_read")).setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a successful call sends the broadcast; on failure nothing is refreshed.
                presenter.allRead(new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        if (isSuccess) getContext().sendBroadcast(new Intent(ConstantsAction.MY_ACTION));
                    }
                });
            }
        }));
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        RecyclerView recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        // The adapter is stored because message notifies it after each reload.
        recyclerView.setAdapter(adapter = new MessageAdapter(list, new MessageAdapter.Callback() {
            @Override
            public void callback(MessageItem item) {
                ((FloatActivity) getContext()).goChildFragmentForWord(new MessageDetailsFragment(item.id));
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // true is passed for pull-to-refresh and for the first load in initData; false for
                // load-more.
                presenter.message(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.message(false);
            }
        });
    }

    private void initData() {
        // A new presenter per fragment, attached before message is first called.
        presenter = new MessagePresenter();
        presenter.attachView(this);
        presenter.message(true);
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void message(List<MessageItem> listTemp) {
        // Both are ended because this one callback answers a refresh and a load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The presenter delivers every loaded page, so the list is replaced, not appended to.
        list.clear();
        list.addAll(listTemp);
        // A full notify is used because the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableNoMore(boolean isNoMore) {
        // Load-more stays disabled until a later call passes false.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void showLoading() {
        // The base loading indicator is shown only when neither the header nor the footer is
        // already showing progress, as on the first load from initData.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            super.showLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy, undoing attachView in initData.
        presenter.detachView();
    }
}
