// Stand-in for ByteDance RangersAppLog's com.bytedance.applog.AppLog, not the vendor's code.
// Nothing is sent anywhere: init, the user unique id and the events are kept in memory.
// Tests read them with isInited(), getInitConfig(), getUserUniqueID() and getEvents()
// (one string per event: "<event name> <params as JSON>", in arrival order).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    private static volatile boolean inited;
    private static volatile InitConfig initConfig;
    private static volatile boolean encryptAndCompress;
    private static volatile String userUniqueID;
    private static final List<String> events = new ArrayList<>();

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        initConfig = config;
        inited = true;
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        synchronized (events) {
            events.add(event + " " + (params == null ? "{}" : params.toString()));
        }
    }

    public static boolean isInited() {
        return inited;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static String getUserUniqueID() {
        return userUniqueID;
    }

    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
