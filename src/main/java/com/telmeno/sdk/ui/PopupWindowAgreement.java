/*
 * Shows a consent popup for the user agreement and privacy policy and reports acceptance through
 * OnAgreementClick. show() runs the callback at once when the bundled asset "isAgreement" does not
 * read "true", or when consent is already stored under "agree" in the AGREEMENT_QINGFENG
 * preferences. Otherwise the popup appears centered after a delay, and only the agree button,
 * which records consent, runs the callback. Denying and then confirming exits the process. If no
 * listener is set, acceptance is recorded but nothing is notified.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmeno.sdk.dialog.NormalDialog;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.utils.DisplayUtil;
import com.w58.sdk.utils.FileUtil;

public class PopupWindowAgreement extends PopupWindow {
    private AlertDialog alertDialog;
    private OnAgreementClick onAgreementClick;

    public PopupWindowAgreement(final Context context) {
        setFontScale(context, 1.0f);

        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wan58_layout_dialog_agreement_policy"), null);
        setContentView(contentView);

        setWidth(DisplayUtil.dip2px(context, 320));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView policyTextTv = contentView.findViewById(MResource.getIdByName(context, "id", "wan58_id_tv_policy_text"));
        TextView policyClickTv = contentView.findViewById(MResource.getIdByName(context, "id", "wan58_id_agreement_policy_click"));
        policyTextTv.setText("感谢您使用58玩游戏。我们非常重视您的个人信息和隐私保护。为了更好的保障您的权益，您使用本游戏前应当审慎阅读58玩游戏用户协议和隐私政策的全部内容,同意并接受全部条款后方可使用我们的服务。如您拒绝,将无法进入游戏。");
        policyClickTv.setText("点击查看");

        contentView.findViewById(MResource.getIdByName(context, "id", "dialog_agreement_policy_deny_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Denying opens a cancel/confirm dialog. Only confirm ends the process with
                // System.exit(0); cancel leaves this popup open.
                new NormalDialog(context, true, "提示", "拒绝同意用户协议和隐私政策,将退出游戏,请问是否继续？", "", "取消", "确认", new NormalDialog.Callback() {
                    @Override
                    public void confirm() {
                        System.exit(0);
                    }
                }).show();
            }
        });
        contentView.findViewById(MResource.getIdByName(context, "id", "dialog_agreement_policy_agree_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing agree=1 is what makes later show() calls skip the popup and run the
                // callback directly.
                context.getSharedPreferences("AGREEMENT_QINGFENG", Context.MODE_PRIVATE).edit().putInt("agree", 1).apply();
                if (onAgreementClick != null)
                    onAgreementClick.onClick();
                dismiss();
            }
        });


        contentView.findViewById(MResource.getIdByName(context, "id", "wan58_id_agreement_policy_tv1")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AgreementActivity.KEY_TITLE_EXTRA, "用户协议");
                intent.putExtra(AgreementActivity.KEY_CONTENT_EXTRA, "user_agreement");
                intent.setClass(context, AgreementActivity.class);
                context.startActivity(intent);

            }
        });
        contentView.findViewById(MResource.getIdByName(context, "id", "wan58_id_agreemnt_policy_tv3")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AgreementActivity.KEY_TITLE_EXTRA, "隐私协议");
                intent.putExtra(AgreementActivity.KEY_CONTENT_EXTRA, "privacy_agreement");
                intent.setClass(context, AgreementActivity.class);
                context.startActivity(intent);
            }
        });


        // With no focus and no outside touches, tapping elsewhere does not dismiss the popup. It
        // stays until agree is pressed or the process exits.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    /**
     * Forces the given font scale on an Activity context through applyOverrideConfiguration.
     * Android allows that only before the Activity's resources are first used, so a later call
     * throws IllegalStateException, which is caught and only logged. A null context does nothing.
     */
    private void setFontScale(Context context, float scale) {
        if (context == null) {
            return;
        }
        try {
            Configuration configuration = context.getResources().getConfiguration(); // 获取设置对象
            configuration.fontScale = scale; // 设置字体的显示大小，默认为1；
            ((Activity) context).applyOverrideConfiguration(configuration); // 设置Configuration
        } catch (IllegalStateException e) {
            MgLog.msg("字体显示大小已设置");
        }
    }

    public void setOnAgreementClick(OnAgreementClick onAgreementClick) {
        this.onAgreementClick = onAgreementClick;
    }

    public void show(final View view) {
        // Example: if the asset does not read exactly "true", consent is treated as not required
        // and the callback fires immediately without showing anything.
        if (!TextUtils.equals(FileUtil.assetFileName(view.getContext(), "isAgreement"), "true")) {
            if (onAgreementClick != null)
                onAgreementClick.onClick();
            return;
        }
        int agree = view.getContext().getSharedPreferences("AGREEMENT_QINGFENG", Context.MODE_PRIVATE).getInt("agree", 0);
        if (agree > 0) {
            if (onAgreementClick != null)
                onAgreementClick.onClick();
        } else {
            // The popup is shown 500 ms later on a Handler bound to the calling thread's Looper,
            // so show() must be called on a Looper thread such as the main thread. The callback
            // then waits for the agree button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }, 500);
        }
    }

    public interface OnAgreementClick {
        void onClick();
    }
}
