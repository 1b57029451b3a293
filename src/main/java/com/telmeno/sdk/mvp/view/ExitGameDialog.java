/*
 * Asks the user to confirm leaving, showing the current username, and reports a confirm to its
 * Callback. Unlike BaseNothingDialog it can be dismissed by back press or an outside touch, but it
 * repeats that class's window setup: no title, transparent background, application context
 * rejected, and in show the Activity check followed by dimming, focus flags and a soft keyboard
 * request. onCreate inflates the layout, sets it as content and wires the cancel and confirm
 * views, logging any exception instead of propagating it.
 */
package com.telmeno.sdk.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.MgLog;
import com.telmeno.sdk.view.OnClick;

public class ExitGameDialog extends Dialog {
    public View mContentView;
    private final Context mContext;
    private final Callback mCallBack;

    public ExitGameDialog(Context context,Callback callback) {
        super(context);
        this.mContext = context;
        mCallBack = callback;
        // Back press and outside touch both dismiss without calling the callback; only the confirm
        // view reaches mCallBack.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("ExitGameDialog of Context can't be ApplicationContext!!!");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Runs from onCreate after mContentView is set; the username lookup uses the dialog's own
     * context.
     */
    private void initView() {
        ((TextView)mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_username"))).setText(UserManager.getInstance().getUsername(getContext()));
        TextView cancel = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_cancel"));
        TextView confirm = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_confirm"));
        cancel.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // confirm runs before dismiss, so the callback fires while the dialog is still showing; a
        // null callback makes this click throw NullPointerException.
        confirm.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.confirm();
                dismiss();
            }
        }));
    }

    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "wan58_layout_dialog_exit_game"), null);
    }

    public void initDialog() {
        initView();
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.mContentView = getContentView();
            setContentView(this.mContentView);
            initDialog();
        } catch (Exception e) {
            MgLog.msg(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override // android.app.Dialog
    public void show() {
        // Only an Activity that is not finishing gets the dialog shown; the window attributes
        // below are applied in every case.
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

    public interface Callback {
        void confirm();
    }
}
