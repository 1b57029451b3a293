/*
 * Shows a web page on a full-screen activity with a toolbar title, both taken from intent extras.
 * The loading dialog from BaseActivity is shown when a page starts and hidden when it finishes.
 * The back icon walks back through the WebView history before it closes the activity.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmeno.sdk.util.MResource;

public class CommonWebActivity extends BaseActivity {

    public static final String KEY_TITLE_EXTRA = "title";
    public static final String KEY_URL_EXTRA = "url";
    /**
     * These are kept as fields so onDestroy can detach and destroy the view.
     */
    private WebView webView;
    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_fragment_common_web"));
        rootView = findViewById(MResource.getIdByName(CommonWebActivity.this.getContext(), "id", "wan58_root"));
        ImageView backImg = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_back"));
        TextView titleTv = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_toolbar_title"));
        webView = findViewById(MResource.getIdByName(this.getContext(), "id", "wan58_webView"));

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        Intent intent = getIntent();
        String title = intent.getStringExtra(KEY_TITLE_EXTRA);
        String url = intent.getStringExtra(KEY_URL_EXTRA);

        titleTv.setText(title);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The user cannot dismiss the dialog, so it stays until this callback hides it.
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }
        });
        // Loading starts after the client is set, so the first page start is seen.
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its parent before destroy() is called on it.
        rootView.removeView(webView);
        webView.destroy();
    }
}
