/*
 * A general confirm dialog with caller-supplied toolbar title, title, optional content and both
 * button labels, using the wan58_layout_dialog_normal layout resolved by name through MResource.
 * The constructor only stores these values, and initDialog later copies them into the views and
 * wires the buttons. Close and cancel just dismiss, while confirm calls the Callback and then
 * dismisses. titleViewCenter moves the title from its layout position to the center.
 */
package com.telmeno.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmeno.sdk.mvp.view.BaseNothingDialog;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class NormalDialog extends BaseNothingDialog {
    /**
     * Read once in initView, where true centers the title area.
     */
    private Boolean mTitleViewCenter = false;
    private final String mToolbarTitle;
    private final String mTitle;
    private final String mContent;
    private final String mCancel;
    private final String mConfirm ;
    private final Callback mCallBack;
    private TextView titleView;


    public NormalDialog(Context context,
                        Boolean titleViewCenter,
                        String toolbarTitle,
                        String title,
                        String content,
                        String cancel,
                        String confirm,
                        Callback callBack
    ) {
        super(context);
        mTitleViewCenter = titleViewCenter;
        mToolbarTitle = toolbarTitle;
        mTitle = title;
        mContent = content;
        mCancel = cancel;
        mConfirm = confirm;
        this.mCallBack = callBack;
        setCancelable(true);
        // Back press and an outside touch close the dialog without calling the callback.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View getContentView() {

        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","wan58_layout_dialog_normal"),null);

    }


    @Override
    public void initDialog() {
        initView();
    }


    private void initView(){
        TextView toolbarTitle = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_toolbar_title"));
        toolbarTitle.setText(mToolbarTitle);
        titleView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_title"));
        LinearLayout rootView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_root"));
        titleView.setText(mTitle);
        // Centering sets gravity on the wan58_root LinearLayout and drops the title's start
        // margin, which would otherwise push the title off center.
        if (mTitleViewCenter) {
            rootView.setGravity(Gravity.CENTER);
            // The cast holds only if the title's parent in the layout is a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.setMarginStart(0);
            // Setting the params again makes the view lay itself out anew with the zero margin.
            titleView.setLayoutParams(lp);
        }
        ImageView closeIv = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_close"));
        closeIv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        TextView content = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_content"));
        // With empty or null content, the content view keeps the visibility and text set in the
        // layout.
        if(!TextUtils.isEmpty(mContent)){
            content.setVisibility(View.VISIBLE);
            content.setText(mContent);
        }

        TextView tvCancel = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_cancel"));
        tvCancel.setText(mCancel);
        TextView tvConfirm = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_confirm"));
        tvConfirm.setText(mConfirm);
        tvCancel.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        tvConfirm.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                mCallBack.confirm();
                dismiss();
            }
        }));
    }


    public interface Callback{
        void confirm();
    }

}
