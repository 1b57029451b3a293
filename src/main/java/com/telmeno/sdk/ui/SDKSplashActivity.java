/*
 * Splash screen that shows an orientation-specific image and, after 1.2 s, offers the agreement
 * popup. Once consent is given or not required, it starts OaidManager and calls onSplashStop, a
 * protected no-op hook that subclasses can override.
 */
package com.telmeno.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.telmeno.sdk.OaidManager;
import com.telmeno.sdk.util.MResource;

public class SDKSplashActivity extends BaseActivity {


    private PopupWindowAgreement getPopupWindowAgreement(final Context context) {
        PopupWindowAgreement pop = new PopupWindowAgreement(context);
        pop.setOnAgreementClick(new PopupWindowAgreement.OnAgreementClick() {
            @Override
            public void onClick() {
                OaidManager.getInstance().initSdk(context);
                onSplashStop();
            }
        });
        return pop;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brings an existing task to the front finishes immediately, so the
        // splash and popup do not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_activity_splash"));
        ImageView splashImageView = findViewById(MResource.getIdByName(this, "id", "splash_iv"));
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait or landscape leaves the image from the layout
        // unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashImageView.setImageResource(MResource.getIdByName(this, "drawable", "wan58_image_splash_portrait"));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashImageView.setImageResource(MResource.getIdByName(this, "drawable", "wan58_image_splash_landscape"));
        }
        // Combined with the popup's own 500 ms delay, the consent popup appears about 1.7 s after
        // onCreate when consent is still pending.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getPopupWindowAgreement(SDKSplashActivity.this).show(getWindow().getDecorView());
            }
        }, 1200);
    }

    protected void onSplashStop() {

    }
}
