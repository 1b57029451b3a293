/*
 * Sends game analytics events to the AppLog SDK through one shared instance: purchases,
 * registrations and user identity. init reads the "isOpen" asset flag and configures and starts
 * AppLog only when the flag equals "true". Every other public method checks the same flag and
 * returns without doing anything when it is off, so init must run first or all reporting is
 * silently skipped. The app id comes from the bundled properties asset and the channel from
 * DeviceManager. setPayType stores a value that each later pay call sends with the purchase event.
 */
package com.telmeno.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.listener.PayParam;
import com.w58.sdk.utils.FileUtil;
import com.w58.sdk.utils.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppLogManager {

    private static final String TAG = AppLogManager.class.getSimpleName();

    /**
     * Set only by init and false until then, which makes every reporting method a no-op.
     */
    private boolean isOpen = false;
    /**
     * Payment method sent with each purchase event; it stays empty until setPayType is called
     * while reporting is on.
     */
    private String payType = "";

    private AppLogManager() {
    }

    private static AppLogManager instance;

    /**
     * Reads the "jl_appId" key from the bundled config properties asset. A missing key or an
     * unreadable asset yields an empty string, and that string is still passed to InitConfig.
     */
    private String getAppId(Context context) {
        Properties properties = new Properties();
        String appId = "";
        try (InputStream in = context.getAssets().open("wan58sdk_config.properties")) {
            properties.load(in);
            appId = properties.getProperty("jl_appId", "");
        } catch (IOException e) {
            e.printStackTrace();
            MLog.msg(MLog.W, "not appId");
        }
        return appId;
    }

    public static synchronized AppLogManager getInstance() {
        MgLog.msg("实例化");
        // Off the main thread this only logs a warning; the instance is still created and
        // returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MgLog.msg("实例化失败,未在主线程调用");
        }
        if (instance == null) {
            instance = new AppLogManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // The flag is read again on every init call, so a later init can switch reporting on or
        // off.
        isOpen = TextUtils.equals(FileUtil.assetFileName(activity, "isOpen"), "true");
        if (!isOpen) {
            return;
        }
        DeviceManager deviceManager = DeviceManager.getInstance(activity);
        String channel = deviceManager.getChannel(activity);
        // When the APK has no channel marker, channel "100" is used, so InitConfig never receives
        // an empty channel.
        if (TextUtils.isEmpty(channel)) {
            channel = "100";
        }
        InitConfig config = new InitConfig(
                getAppId(activity),
                channel
        );
        config.setUriConfig(0);

        config.setImeiEnable(false);
        //无埋点设定
        config.setAutoTrackEnabled(true);
        //Log开关
        config.setLogEnable(false);
        //是否开启游戏化数据统计
        config.setEnablePlay(true);
        config.setMacEnable(false);
        /**
         * 初始化是否传输到服务端的数据采用压缩传输
         */
        AppLog.setEncryptAndCompress(true);

        AppLog.init(activity,
                config, activity);
    }

    /**
     * 充值事件数据采集
     *
     * @param payParam
     * @param isSuccess
     */
    public void pay(PayParam payParam, boolean isSuccess) {
        if (!isOpen) {
            return;
        }
        try {
            // The cast truncates toward zero, so money "99.9" reports 99. A null or non-numeric
            // money string throws here, and the catch below reports amount 0 instead.
            int amount = (int) Double.parseDouble(payParam.money);
            GameReportHelper.onEventPurchase(
                    "充值",
                    payParam.productName,
                    "",
                    1,
                    payType,
                    "¥",
                    isSuccess,
                    !TextUtils.isEmpty(payParam.money) ? amount : 0
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Sends the same event with amount 0, so the purchase is still recorded when its
            // amount can't be parsed.
            GameReportHelper.onEventPurchase(
                    "充值",
                    payParam.productName,
                    "",
                    1,
                    payType,
                    "¥",
                    isSuccess,
                    0
            );
        }
    }

    /**
     * 注册成功
     */
    public void register() {
        if (!isOpen) {
            return;
        }
        GameReportHelper.onEventRegister("一键用户名注册", true);
    }

    /**
     * 设置支付方式
     *
     * @param payType
     */
    public void setPayType(String payType) {
        if (!isOpen) {
            return;
        }
        this.payType = payType;
    }

    /**
     * 绑定用户
     * 用户身份关联接入，可依据自身情况，将游戏中的角色表示来关联 distinct_id
     *
     * @param userId 游戏userid 唯一值
     */
    public void setUserId(String userId) {
        if (!isOpen) {
            return;
        }
        // Links later AppLog events to this user id; nothing happens while reporting is off.
        AppLog.setUserUniqueID(userId);
    }

}
