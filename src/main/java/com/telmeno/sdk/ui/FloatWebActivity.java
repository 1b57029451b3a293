/*
 * Shows a web page in a floating, dialog-sized activity window sized by orientation, and hands its
 * lifecycle and back key to a presenter fetched by name. Window attributes are set in onCreate
 * before setContentView and before the presenter's onPCreate, and onDestroy tells the presenter
 * before the activity tears itself down.
 */
package com.telmeno.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.IWebActivity;
import com.telmeno.sdk.util.MResource;

public class FloatWebActivity extends BaseActivity {
    /**
     * Looked up under the name WebViewPresenter and cast in onCreate; every later lifecycle
     * callback assumes it is set.
     */
    IWebActivity mWebActivityPresenter;

    /**
     * Converts dp to pixels using the display density; at density 3.0, 111 dp becomes 333 px.
     */
    private int convertDipToPx(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = this.getResources().getConfiguration().orientation;
        // Portrait: 111 dp tall and 80% of the width, e.g. 864 px on a 1080 px screen, with no
        // dimming. Any orientation other than portrait or landscape leaves the window attributes
        // unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.height = convertDipToPx(this, 111);
            attributes.width = (int) (dm.widthPixels * 0.8);
            attributes.alpha = 1.0f;
            attributes.dimAmount = 0.0f;
            getWindow().setAttributes(attributes);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.height = dm.heightPixels;
            attributes.width = (int) (dm.widthPixels * 0.5);
            attributes.alpha = 1.0f;
            attributes.dimAmount = 0.0f;
            // Landscape: full height and half the width; the panel is centred when the mTitle
            // extra contains the checked text and pinned to the right otherwise. ADJUST_RESIZE
            // shrinks the window when the soft keyboard opens.
            if (getIntent() != null && getIntent().getStringExtra("mTitle") != null && getIntent().getStringExtra("mTitle").contains("微信")) {
                attributes.gravity = Gravity.CENTER;
            } else {
                attributes.gravity = Gravity.RIGHT;
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getWindow().setAttributes(attributes);
        }
        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_activity_web"));
        mWebActivityPresenter = (IWebActivity) PresenterManager
                .getInstance(this).getPresenter("WebViewPresenter");
        mWebActivityPresenter.onPCreate(this, savedInstanceState);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy runs.
        mWebActivityPresenter.onPDestroy();
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not auto-repeats; if the presenter reports it
        // consumed the key the activity stays, otherwise it finishes and the key still goes to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            boolean canGoBack = mWebActivityPresenter.onPKeyDown(keyCode, event);
            if (canGoBack) {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mWebActivityPresenter.onPRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebActivityPresenter.onPResume();
    }

}
