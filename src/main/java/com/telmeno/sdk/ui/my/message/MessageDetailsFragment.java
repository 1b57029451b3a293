/*
 * Shows one message's title, time and HTML content. initFragment reads the id from the arguments
 * and looks up the views, then a MessagePresenter is attached and asked for that id. Its answer
 * arrives in messageDetails, which fills the views. The back button asks the FloatActivity host to
 * pop this child page.
 */
package com.telmeno.sdk.ui.my.message;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.my.MessageDetailsBean;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.my.MessagePresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

/**
 * Detail page for one system message, loaded by id.
 */
public class MessageDetailsFragment extends BaseFirstFragment implements IViewContract.IMessageDetailsView {
    private String id;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private MessagePresenter presenter;

    /**
     * Needed so the system can recreate the fragment; such an instance takes the id from the
     * restored arguments.
     */
    public MessageDetailsFragment() {
    }

    /**
     * id goes into the arguments, so a fragment the system recreates keeps it.
     */
    public MessageDetailsFragment(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_message_details"), null);
    }

    @Override
    public void initFragment() {
        // getArguments is null if the empty constructor was used without arguments, so the
        // fragment must be made with an id.
        id = getArguments().getString("id");
        // Views are looked up before the request goes out, so messageDetails finds them set.
        initView();
        initData();
    }

    @Override
    public void firstLoadData() {

    }

    private void initView() {
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_message_details_back"));
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            // The cast requires the host activity to be a FloatActivity.
            @Override
            public void onClick(View view) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));
        titleView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_message_details_title"));
        timeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_message_details_time"));
        contentView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_content"));
    }

    private void initData() {
        presenter = new MessagePresenter();
        presenter.attachView(this);
        presenter.messageDetails(id);
    }

    @Override
    public void messageDetails(MessageDetailsBean bean) {
        titleView.setText(bean.title);
        timeView.setText(bean.createTime);
        // A null content renders as empty text instead of passing null to Html.fromHtml.
        contentView.setText(Html.fromHtml(bean.content == null ? "" : bean.content));
        // Makes links in the parsed HTML respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter attached in initData.
        presenter.detachView();
    }
}
