/*
 * Shows a notice screen whose title and HTML body come from the starting Intent's "title" and
 * "content" extras. A close icon and a confirm button both finish the activity. onCreate builds
 * the view at once through initView. notifyRequset is a separate path: it asks ServiceApi2 for a
 * notice on an IO thread and finishes on failure or empty data. Otherwise it rebuilds the same
 * view from the Intent extras on the main thread.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.NotifyBean;
import com.telmeno.sdk.entity.BaseRequset;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.htmltextview.HtmlHttpImageGetter;
import com.telmeno.sdk.widget.htmltextview.HtmlTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NotifyActivity extends BaseActivity {

    private void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");

        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_fragment_notify"));
        ImageView close = findViewById(MResource.getIdByName(getContext(), "id", "wan58_close"));
        TextView titleTv = findViewById(MResource.getIdByName(getContext(), "id", "wan58_title"));
        HtmlTextView contentTv = findViewById(MResource.getIdByName(getContext(), "id", "wan58_content"));
        TextView confirmTv = findViewById(MResource.getIdByName(getContext(), "id", "wan58_confirm"));

        close.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        confirmTv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        titleTv.setText(title);

        contentTv.setText(content);
        // The body is rendered as HTML after each "\r<br />" is collapsed to "<br />", so a
        // carriage return before a break doesn't reach the renderer. Remote images load through
        // HtmlHttpImageGetter into the same view, and LinkMovementMethod below makes links inside
        // the HTML tappable.
        contentTv.setHtml(content.replace("\r<br />", "<br />"),
                new HtmlHttpImageGetter(contentTv));
        contentTv.setClickable(true);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void notifyRequset() {
        DeviceManager.getInstance(getContext());
        BaseRequset request = new BaseRequset();
        // The channel id comes from HumeSDK when it reports a non-empty channel, parsed as an
        // integer; a non-numeric channel makes parseInt throw NumberFormatException. An empty
        // channel falls back to DeviceManager.agentid.
        if (TextUtils.isEmpty(HumeSDK.getChannel(getContext()))) {
            request.channel_id = DeviceManager.agentid;
        } else {
            request.channel_id = Integer.parseInt(HumeSDK.getChannel(getContext()));
        }
        ServiceApi2.getInstance().getNotify(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<NotifyBean>>() {

                    @Override
                    public void onFail(String error) {
                        finish();
                    }

                    @Override
                    public void onSuccess(BaseResponse<NotifyBean> response) {
                        // The response body itself is not read: a null data field closes the
                        // screen, and anything else shows the notice taken from the Intent extras.
                        if (response.data == null) {
                            finish();
                        } else {
                            initView();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
