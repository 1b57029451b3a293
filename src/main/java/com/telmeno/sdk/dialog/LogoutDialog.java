/*
 * Asks the user to confirm logging out, showing the current username read from UserManager with
 * the dialog's context. Cancel, back press and an outside touch only dismiss. Confirm calls the
 * Callback first and dismisses after, so the caller's work starts while the dialog is still
 * showing.
 */
package com.telmeno.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.mvp.view.BaseNothingDialog;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class LogoutDialog extends BaseNothingDialog {

    private final Callback mCallBack;


    public LogoutDialog(Context context,
                        Callback callBack
    ) {
        super(context);
        this.mCallBack = callBack;
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public View getContentView() {

        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","wan58_layout_dialog_logout"),null);

    }


    @Override
    public void initDialog() {
        initView();
    }


    /**
     * Looks up each view by name in mContentView, which must already hold the inflated logout
     * layout.
     */
    private void initView(){
        TextView username = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_username"));
        // The name is read once, when the views are set up, so it shows whoever was logged in at
        // that moment.
        username.setText(UserManager.getInstance().getUsername(getContext()));
        TextView tvCancel = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_cancel"));
        TextView tvConfirm = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_confirm"));
        tvCancel.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        tvConfirm.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.confirm();
                dismiss();
            }
        }));
    }


    public interface Callback{
        void confirm();
    }

}
