/*
 * Builds two kinds of centered popups: an install prompt with a title and install/cancel buttons
 * wired to the caller's listeners, and a notice showing a title, a formatted date and HTML
 * content. Each create method inflates a layout resolved by name through MResource and replaces
 * the shared mPopWindow and mLayoutView. As a result, show(), dismiss() and cancel() act on
 * whichever popup was created last, and a create call must come before show() or dismiss(). The
 * notice also dims its host Activity window while open and restores it on dismiss.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmeno.sdk.mvp.Iface.INoticeDialogPresnetner;
import com.telmeno.sdk.util.MResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeDialogPresenter implements INoticeDialogPresnetner {

    /**
     * Current popup; replaced by each create call and set to null by cancel().
     */
    private PopupWindow mPopWindow;
    private View mLayoutView;
    /**
     * Host Activity window whose alpha createNotice lowers; kept in a field so the dismiss
     * listener can restore it later.
     */
    private Window mWindow;


    @Override
    public void createInstallTip(Context context, String title, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Inflated without a parent; the PopupWindow created below becomes its container.
        mLayoutView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wan58_layout_dialog_install"), null);
        TextView titleTv = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_install_tv_title"));
        // A null or empty title shows as an empty string.
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
        Button installBtn = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_install_btn_install"));
        Button cancelBtn = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_install_btn_cancle_installtip"));
        installBtn.setOnClickListener(okListener);
        cancelBtn.setOnClickListener(cancelListener);

        mPopWindow = new PopupWindow(mLayoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);

        // A non-null background is set so the outside-touchable popup can be dismissed by touches
        // outside it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void createNotice(Context context, String title, String content, String date) {
        mLayoutView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wan58_layout_dialog_notice"), null);
        TextView titleTv = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_notice_tv_title"));
        TextView dateTv = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_notice_tv_date"));
        WebView contentWebView = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_notice_tv_content"));
        ImageButton closeBtn = mLayoutView.findViewById(MResource.getIdByName(context, "id", "wan58_id_notice_ibtn_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing through the popup also fires the dismiss listener registered below,
                // which restores the window alpha.
                mPopWindow.dismiss();
            }
        });
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // date is a decimal count of seconds since the epoch, multiplied by 1000 for Date's
        // milliseconds; for example "86400" becomes 86400000 ms, shown as 1970-01-02 in the
        // device's default time zone when east of UTC. A non-numeric date throws
        // NumberFormatException.
        dateTv.setText(TextUtils.isEmpty(date) ? "" : format.format(new Date(Long.valueOf(date)*1000)));
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.setVerticalScrollBarEnabled(false);

        // 用 webVeiw 加载字符串
        // content is rendered as HTML with no base URL.
        contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        mPopWindow = new PopupWindow(mLayoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);

        mPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // 修改对话框的透明度

        // 获取Activity的窗口
        mWindow=((Activity)context).getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // When the window is not active, its type is switched to an overlay type chosen by API
        // level before the attributes are applied.
        if(!mWindow.isActive()){
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){ // 6.0以上
                lp.type =WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else {
                lp.type =WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }

        // Dims the whole Activity window to 70% opacity while the notice is open.
        lp.alpha = 0.7f;
        mWindow.setAttributes(lp);

        // 给弹窗设置 dismiss 监听
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            //在dismiss中恢复透明度
            public void onDismiss() {
                // Restores full opacity when this notice is dismissed, whether through the close
                // button, an outside touch, dismiss() or cancel().
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.alpha = 1f;
                mWindow.setAttributes(lp);

            }
        });
    }

    @Override
    public void cancel() {
        // The null check lets cancel() be called repeatedly. Clearing the field means a new create
        // call is needed before show().
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    @Override
    public void show() {
        // Requires a prior create call; the popup is centered with no offset.
        mPopWindow.showAtLocation(mLayoutView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        mPopWindow.dismiss();
    }
}
