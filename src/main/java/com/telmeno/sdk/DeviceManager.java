/*
 * Gathers device and app identity into static fields the first time it is used. These are a device
 * id, app and game ids and an app key from manifest meta-data, and an agent id taken from the
 * APK's channel marker. The singleton's constructor fills these statics, so they keep their
 * defaults (null, or 100 for agentid) until getInstance has run once, and only the first caller's
 * Context is used. getChannel reads the installed APK as a zip, finds an entry whose name starts
 * with "META-INF/gamechannel" and returns the text after its first underscore.
 */
package com.telmeno.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telmeno.sdk.util.MgLog;
import com.telmeno.sdk.util.Util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceManager {
    public static String imeil;
    private static DeviceManager mManager;

    private static final String KEY = "wl";
    private static final String KEY_TOKEN = KEY + "_token";
    private static final String KEY_USERNAME = KEY + "_username";
    private static final String KEY_ISAUTO = KEY + "_isAuto_login";

    public static String appid;
    public static String gameid;

    /**
     * Default used when neither the channel nor the meta-data agent sets a value.
     */
    public static int agentid = 100;

    public static String appKey;

    /**
     * Double-checked creation, so the constructor's side effects on the static fields happen once,
     * under the class lock.
     */
    public static DeviceManager getInstance(Context context) {
        if (null == mManager) {
            synchronized (DeviceManager.class) {
                if (null == mManager) {
                    mManager = new DeviceManager(context);
                }
            }
        }

        return mManager;
    }

    private DeviceManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        getGameAndAppId(context);
    }

    private void getGameAndAppId(Context context) {
        PackageManager pm = context.getPackageManager();
        imeil = getImei(context);
        try {
            Bundle metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (null == metaData) {
                return;
            }

            // Bundle.getInt returns 0 for an absent key, so a missing id becomes "0" rather than
            // null.
            appid = metaData.getInt("58WAN_APPID") + "";
            gameid = metaData.getInt("58WAN_GAMEID") + "";
            String agent = String.valueOf(metaData.getInt("58WAN_AGENT"));
            appKey = metaData.getString("58WAN_APPKEY");
            String channel = getChannel(context);
            MgLog.msg("channel = " + channel);
            // A channel found in the APK takes priority over the meta-data agent; for example,
            // channel "1234" gives agentid 1234. A non-numeric channel throws here and leaves
            // agentid at its previous value, and the agent is not tried.
            try {
                if (null != channel && !"".equals(channel)) {
                    agentid = Integer.parseInt(channel);
                    MgLog.msg("不为空");
                } else if (!TextUtils.isEmpty(agent)) {
                    agentid = Integer.parseInt(agent);
                }
                MgLog.msg("agentid =" + agentid);
            } catch (NumberFormatException e) {
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // If the id helper throws, imeil keeps its previous value, which is null on the first
            // run.
            imeil = Util.getUniquePsuedoID();
        } catch (Exception e) {
        }
        return imeil;
    }

    //获取渠道号
    public String getChannel(Context context) {
        ZipFile applicationFile = null;
        String channelName = "";
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            applicationFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> zipEntries = applicationFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                String entryName = zipEntry.getName();
                // Only the first matching entry in zip order is used; any later match is ignored.
                if (entryName.startsWith("META-INF/gamechannel")) {
                    channelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (applicationFile != null) {
                try {
                    applicationFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Entry "META-INF/gamechannel_1234" splits into ["META-INF/gamechannel", "1234"] and
        // returns "1234". "gamechannel_12_x" returns only "12". With no match, channelName stays
        // "", the split has one element, and "" is returned.
        String[] paths = channelName.split("_");
        if (paths != null && paths.length >= 2) {
            return paths[1];
        }
        return "";
    }

}
