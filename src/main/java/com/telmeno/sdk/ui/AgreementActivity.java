/*
 * Shows one agreement text on a full-screen page and reports the user's choice back to the caller.
 * The caller passes a title and a content key as extras. The page requests the privacy-policy data
 * through PrivacyPolicyPresenter and, once it arrives, renders the field picked by the key as HTML
 * with clickable links. Cancel and confirm both return RESULT_OK with the result extra set to
 * cancel or confirm, while the back icon only finishes.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeno.sdk.bean.PrivacyPolicyBean;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.presenter2.PrivacyPolicyPresenter;
import com.telmeno.sdk.util.MResource;

public class AgreementActivity extends BaseActivity {

    /**
     * These are extra keys shared with callers: title and content go in, and result comes back
     * holding CANCEL or CONFIRM.
     */
    public static final String KEY_TITLE_EXTRA = "title";
    public static final String KEY_CONTENT_EXTRA = "content";
    public static final String KEY_RESULT_EXTRA = "result";

    public static final String CANCEL = "cancel";
    public static final String CONFIRM = "confirm";

    private PrivacyPolicyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_fragment_agreement"));
        ImageView backImg = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_id_agreement_back"));
        TextView titleTv = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_id_agreement_title"));
        TextView agreementContentTv = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_id_agreement_content"));
        TextView cancelTv = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_id_agreement_btn_cancel"));
        TextView confirmTv = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_id_agreement_btn_confirm"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller sees Android's default RESULT_CANCELED with
                // no data, which differs from the explicit cancel button.
                finish();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_EXTRA, CANCEL);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_EXTRA, CONFIRM);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Intent intent = getIntent();
        String title = intent.getStringExtra(KEY_TITLE_EXTRA);
        String content = intent.getStringExtra(KEY_CONTENT_EXTRA);

        // The presenter is attached before the request so that its callback can reach this view,
        // and onDestroy detaches it.
        presenter = new PrivacyPolicyPresenter();
        presenter.attachView(this);
        presenter.privacyPolicy(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                // On failure nothing is drawn, and the content view stays as laid out.
                if (isSuccess) {
                    PrivacyPolicyBean privacyPolicyBean = (PrivacyPolicyBean) data;
                    String text = "";
                    // The content extra picks the field: "user_agreement", "privacy_agreement" or
                    // "anti_addiction_agreement". Any other key leaves text empty, so a blank text
                    // is shown.
                    switch (content) {
                        case "user_agreement":
                            text = privacyPolicyBean.userAgreement;
                            break;
                        case "privacy_agreement":
                            text = privacyPolicyBean.privacyAgreement;
                            break;
                        case "anti_addiction_agreement":
                            text = privacyPolicyBean.preventing;
                            break;
                        default:
                            break;
                    }
                    // Drops the carriage return that comes before each <br /> tag, before the text
                    // is parsed as HTML.
                    text = text.replace("\r<br />", "<br />").replace(" ", " ");
                    // SizeLabel is passed as the HTML tag handler, and LinkMovementMethod is what
                    // makes the parsed links respond to taps.
                    agreementContentTv.setText(Html.fromHtml(text, null, new SizeLabel(AgreementActivity.this.getContext())));
                    agreementContentTv.setClickable(true);
                    agreementContentTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
        // The title comes straight from the extra and is set without waiting for the request.
        titleTv.setText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }


}
