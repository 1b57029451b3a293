/*
 * Base for untitled, non-cancelable dialogs: the constructor drops the title bar, makes the window
 * background transparent, blocks back-press and outside-touch dismissal, and rejects the
 * application context. Subclasses supply the content view and set it up; onCreate calls
 * getContentView and then initDialog, logging any exception instead of propagating it. show
 * displays the dialog for a live Activity context, then applies a half-strength dim behind it,
 * makes the window focusable for input methods and asks for the soft keyboard.
 */
package com.telmeno.sdk.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmeno.sdk.util.MgLog;

public abstract class BaseNothingDialog extends Dialog {
    public View mContentView;
    protected Context mContext;

    /**
     * Called from onCreate after mContentView is set, so subclasses can look up views in it here.
     */
    public abstract void initDialog();

    public abstract View getContentView();

    private void initBaseView() {
        if (mContentView == null) {
        }
    }

    public BaseNothingDialog(Context context) {
        super(context);
        // A context equal to its application context is refused, since a dialog window needs an
        // Activity.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("BaseNothingDialog of Context can't be ApplicationContext!!!");
        }
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public Context getBaseContext() {
        return this.mContext;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.mContentView = getContentView();
            setContentView(this.mContentView);
            initBaseView();
            initDialog();
        } catch (Exception e) {
            MgLog.msg(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override // android.app.Dialog
    public void show() {
        // Display happens only for an Activity that is not finishing; the window setup below runs
        // either way.
        if (this.mContext instanceof Activity) {
            Activity activity = (Activity) this.mContext;
            if (!activity.isFinishing()) {
                super.show();
            }
        }
        if (getWindow() != null) {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.alpha = 1.0f;
            wl.dimAmount = 0.5f;
            getWindow().setAttributes(wl);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
