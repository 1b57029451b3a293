/*
 * Lets the user type a code and submit it. Each edit enables the convert button only when the
 * trimmed input is non-empty, and a click passes that trimmed code to the Callback given through
 * setCallback. Unlike the other dialogs it does not dismiss on confirm. Only the close icon, back
 * press or an outside touch close it, which leaves the caller to decide when to dismiss.
 */
package com.telmeno.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeno.sdk.mvp.view.BaseNothingDialog;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class VoucherConvertDialog extends BaseNothingDialog {

    /**
     * Has no default, so setCallback must be called before the convert button can be tapped.
     */
    private Callback mCallBack;
    public VoucherConvertDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","wan58_layout_dialog_voucher_convert"),null);
    }

    @Override
    public void initDialog() {
        initView();
    }

    private void initView(){
        EditText codeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_code"));
        ImageView closeIv = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_close"));
        closeIv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        TextView confirmView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_convert"));
        codeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input "  AB12 " enables the button, while "   " trims to empty and disables it.
                // Before the first edit, the button's state comes from the layout.
                confirmView.setEnabled(!TextUtils.isEmpty(codeView.getText().toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call, so the caller may report a rejected code
                // and let the user edit it and retry.
                mCallBack.confirm(codeView.getText().toString().trim());
            }
        }));
    }

    public void setCallback(Callback callback){
        mCallBack = callback;
    }

    public interface Callback{
        void confirm(String code);
    }
}
