/*
 * Shows a titled message with a close icon, a cancel button and a confirm button, using the
 * wan58_layout_dialog_normal layout, whose ids are looked up by name through MResource. Confirm
 * copies the shown content text to the system clipboard, then calls the caller's Callback and
 * closes the dialog, while close and cancel only dismiss it. The constructor just stores the
 * texts, and initDialog fills the views from them.
 */
package com.telmeno.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeno.sdk.mvp.view.BaseNothingDialog;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class CopyDialog extends BaseNothingDialog {
    private final String mToolbarTitle;
    private final String mTitle;
    private final String mContent;
    private final String mConfirm ;
    private final Callback mCallBack;


    public CopyDialog(Context context,
                      String toolbarTitle,
                      String title,
                      String content,
                      String confirm,
                      Callback callBack
    ) {
        super(context);
        mToolbarTitle = toolbarTitle;
        mTitle = title;
        mContent = content;
        mConfirm = confirm;
        this.mCallBack = callBack;
        // Back press and a touch outside both close the dialog without calling the callback.
        setCancelable(true);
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


    /**
     * Needs mContentView to already hold the inflated layout, since every view is found inside it.
     */
    private void initView(){
        TextView toolbarTitle = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_toolbar_title"));
        toolbarTitle.setText(mToolbarTitle);
        TextView title = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_title"));
        title.setText(mTitle);
        ImageView closeIv = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_close"));
        closeIv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        TextView content = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_content"));
        // An empty or null mContent leaves the content view with the visibility and text set in
        // the layout.
        if(!TextUtils.isEmpty(mContent)){
            content.setVisibility(View.VISIBLE);
            content.setText(mContent);
        }

        TextView tvCancel = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),"id", "wan58_normal_cancel"));
        // The cancel label is fixed here rather than passed in, unlike NormalDialog.
        tvCancel.setText("取消");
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
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies what the content view shows, so with an empty mContent the layout's own
                // text is copied.
                ClipData clipData = ClipData.newPlainText("copy gift code", content.getText().toString());
                // getSystemService may return null, in which case the copy is skipped but the
                // callback still runs.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clipData);
                }
                // Runs after the clip is set, so the callback can rely on the clipboard holding
                // the text.
                mCallBack.confirm();
                dismiss();
            }
        }));
    }


    public interface Callback{
        void confirm();
    }

}
