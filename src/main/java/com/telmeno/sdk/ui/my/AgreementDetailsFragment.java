/*
 * Shows one agreement text with a back button. The title and a content key arrive as fragment
 * arguments. PrivacyPolicyPresenter fetches a policy bean, and the key selects which of its HTML
 * texts is rendered, with tappable links. The title appears at once, while the body only fills in
 * after a successful fetch.
 */
package com.telmeno.sdk.ui.my;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.PrivacyPolicyBean;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.presenter2.PrivacyPolicyPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class AgreementDetailsFragment extends BaseFirstFragment {

    private String title;
    private String content;

    private TextView titleView;
    private TextView contentView;

    private PrivacyPolicyPresenter presenter;

    /**
     * A public no-argument constructor is what Android uses to re-create a fragment, so the values
     * are kept only in the arguments Bundle.
     */
    public AgreementDetailsFragment() {
    }

    /**
     * title and content go into the arguments, so a fragment the system recreates keeps them.
     */
    public AgreementDetailsFragment(String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        setArguments(args);
    }

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_agreement_details"),
                null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        // Both values are read back from the arguments here instead of constructor fields, so a
        // re-created instance gets them too. Arguments must have been set, or getArguments()
        // returns null.
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        initView();
        initData();
    }

    private void initData() {
        presenter = new PrivacyPolicyPresenter();
        presenter.attachView(this);
        presenter.privacyPolicy(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                if(isSuccess){
                    PrivacyPolicyBean bean = (PrivacyPolicyBean)data;
                    String strHtml = "";
                    // content must not be null, because a switch on a String calls hashCode. A key
                    // that matches no case leaves strHtml as "" and the body blank.
                    switch (content) {
                        case "user_agreement":
                            strHtml = bean.userAgreement;
                            break;
                        case "privacy_agreement":
                            strHtml = bean.privacyAgreement;
                            break;
                        case "anti_addiction_agreement":
                            strHtml = bean.preventing;
                            break;
                        case "privacy_app_agreement":
                            // When the bean has no app privacy text, a fixed placeholder message
                            // is shown instead of an empty body.
                            strHtml = TextUtils.isEmpty(bean.privacyApp)?"正在备案中":bean.privacyApp;
                            break;
                    }
                    // Each carriage return that comes right before a break tag is dropped, so
                    // "a\r<br />b" becomes "a<br />b".
                    strHtml = strHtml.replace("\r<br />","<br />");
                    // The HTML is turned into styled text. LinkMovementMethod is what lets taps on
                    // its links open them.
                    contentView.setText(Html.fromHtml(strHtml));
                    contentView.setClickable(true);
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
        // The title is set straight away without waiting for the fetch. On failure the callback
        // does nothing, so only the title is shown.
        titleView.setText(title);
    }

    private void initView() {
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_agreement_details_back"));
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((FloatActivity)getContext()).goChildFragmentBack();
            }
        }));

        titleView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_agreement_details_title"));
        contentView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_content"));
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
        presenter.detachView();
    }
}
