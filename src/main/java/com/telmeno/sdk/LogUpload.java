/*
 * Catches uncaught crashes and turns each one into a text report with device model, OS release,
 * channel, app name and time. It posts the report to a webhook service and then ends the process.
 * init registers a NeverCrash handler whose callback flattens the throwable and its stack frames
 * into one string and passes it to the Context-based uploadLog. That overload builds the report
 * and hands it to the request-based overload, which sends it off the main thread. That overload
 * calls System.exit(0) on both success and failure, so the process ends only after the request
 * finishes either way.
 */
package com.telmeno.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.telmeno.sdk.bean.LogResponse;
import com.telmeno.sdk.service.net.req.LogContent;
import com.telmeno.sdk.service.net.req.ReqErrorLog;
import com.telmeno.sdk.service.net.serviceapi.dingding.DingDingObserver;
import com.telmeno.sdk.service.net.serviceapi.dingding.ServiceDingDingApi;
import com.telmeno.sdk.util.DateUtil;
import com.w58.sdk.utils.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * app崩溃日志收集处理
 */

public class LogUpload {

    private static LogUpload mInstance;

    private LogUpload() {
    }

    /**
     * Double-checked lazy singleton; the class holds no other state.
     */
    public static LogUpload getInstance() {
        if (mInstance == null) {
            synchronized (LogUpload.class) {
                if (mInstance == null) {
                    mInstance = new LogUpload();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化崩溃捕获，获取崩溃信息并上传。
     *
     * @param context
     */
    public void init(final Context context) {
        // The Context captured here is used for every later report, so it should be one that
        // outlives the caller.
        NeverCrash.init(new NeverCrash.CrashHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("奔溃日志", t.toString() + "  Throwable: " + e.toString());
                StringBuilder builder = new StringBuilder();
                builder.append(e.toString());
                // Each stack frame goes on its own line after the throwable's toString text. Only
                // this throwable's frames are included, not its cause chain.
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    builder.append("\n");
                    builder.append(e.getStackTrace()[i]);
                }
                uploadLog(context, builder.toString());
            }
        });
    }

    /**
     * 获取application的name
     */
    private String getAppName(Context context) {
        // Looks up the label resource from the package info. Any failure, including a label with
        // no resource id, returns null, which appears as "null" in the report.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取渠道名，拼接设备信息并上传错误日志
     *
     * @param context
     * @param errorLog 错误日志
     */
    private void uploadLog(Context context, String errorLog) {
        // Default channel used when the properties asset or its "channel" key is missing.
        String channel = "telmeno";
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("wan58sdk_config.properties")) {
            properties.load(in);
            channel = properties.getProperty("channel", "telmeno");
        } catch (IOException e) {
            e.printStackTrace();
            MLog.msg(MLog.W, "NOT FOUND Plugin setting");
        }

        StringBuilder builder = new StringBuilder();
        builder.append("手机型号:" + Build.MODEL);
        builder.append("\n系统版本:" + Build.VERSION.RELEASE);
        builder.append("\n渠道名:" + channel);
        builder.append("\n游戏名:" + getAppName(context));
        builder.append("\n时间:" + DateUtil.getDateToString(System.currentTimeMillis()));
        builder.append("\n错误日志:" + errorLog);
        ReqErrorLog reqErrorLog = new ReqErrorLog();
        LogContent logContent = new LogContent();
        logContent.content = builder.toString();
        // The report text is nested as text.content inside the request body.
        reqErrorLog.text = logContent;

        uploadLog(reqErrorLog, "YOUR_DINGTALK_ACCESS_TOKEN");
    }

    /**
     * 用于上传
     *
     * @param logErrorRequest
     * @param token           webhook的token
     */
    private void uploadLog(ReqErrorLog logErrorRequest, String token) {
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        // Both callbacks end the process with exit code 0.
        ServiceDingDingApi.getInstance().log(token, logErrorRequest).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DingDingObserver<LogResponse>() {
                    @Override
                    public void onSuccess(LogResponse logResponse) {
                        System.exit(0);
                    }

                    @Override
                    public void onFail(String message) {
                        System.exit(0);
                    }
                });
    }
}
