/*
 * Shows one activity's details: the title comes from the fragment arguments, and the body, type
 * and date come from ActivityPresenter. The two-argument constructor stores id and title in the
 * arguments and initFragment reads them back. initView then binds the views and the back button,
 * and initData attaches the presenter and requests the details by id. The presenter replies
 * through activityDetails, which renders the HTML body.
 */
package com.telmeno.sdk.ui.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.activity.ActivityDetail;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.activity.ActivityPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.DateUtil;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.htmltextview.HtmlHttpImageGetter;
import com.telmeno.sdk.widget.htmltextview.HtmlTextView;

public class ActivityDetailsFragment extends BaseFirstFragment implements IViewContract.IActivityDetailsView {
    private String id;
    private String title;
    private HtmlTextView contentView;
    private TextView typeView;
    private TextView timeView;
    private ActivityPresenter presenter;

    /**
     * Used when the system recreates the fragment; the saved arguments come back then and are read
     * in initFragment.
     */
    public ActivityDetailsFragment() {
    }

    /**
     * The int id is kept as a String because presenter.activityDetails takes a String. Both go
     * into the arguments, so a fragment the system recreates keeps them.
     */
    public ActivityDetailsFragment(int id, String title) {
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(id));
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_activity_details"), null);
    }

    @Override
    public void initFragment() {
        // Arguments must have been set, as the two-argument constructor does; with none,
        // getArguments returns null and these calls throw.
        id = getArguments().getString("id");
        title = getArguments().getString("title");
        initView();
        initData();
    }

    @Override
    public void firstLoadData() {

    }

    private void initView() {
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_activity_back"));
        TextView titleView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_activity_title"));
        // The host must be a FloatActivity, or the cast in the click handler throws
        // ClassCastException.
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));
        // The title is shown at once from the arguments, before any details arrive.
        titleView.setText(title);
        contentView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_activity_content"));
        typeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_activity_type"));
        timeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_activity_time"));
    }

    private void initData() {
        presenter = new ActivityPresenter();
        presenter.attachView(this);
        presenter.activityDetails(id);
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void activityDetails(ActivityDetail activityDetail) {

        // A carriage return directly before each "<br />" tag is dropped before the markup is
        // rendered.
        String html = activityDetail.content.replace("\r<br />", "<br />").replace(" ", " ");

        contentView.setHtml(html, new HtmlHttpImageGetter(contentView));
        // Being clickable with LinkMovementMethod lets links in the rendered HTML react to taps.
        contentView.setClickable(true);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        typeView.setText(activityDetail.typeName);
        // createTime must be a decimal number string; Long.parseLong throws NumberFormatException
        // otherwise, including on null. The date is formatted as year-month-day.
        timeView.setText(DateUtil.getDateToString1000(Long.parseLong(activityDetail.createTime), "yyyy-MM-dd"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData.
        presenter.detachView();
    }

}
