/*
 * Keeps one lazily created W58SDKManager; the synchronized getInstance hands that same object to
 * every caller.
 */
package com.w58.sdk;

import com.w58.sdk.wan58.W58SDK;

/**
 * 游戏调用入口，行为即 W58SDK
 */
public class W58SDKManager extends W58SDK {

    private static W58SDKManager instance;

    public static synchronized W58SDKManager getInstance() {
        if (instance == null) {
            instance = new W58SDKManager();
        }
        return instance;
    }
}
