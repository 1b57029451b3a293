// Stand-in for ByteDance's HumeSDK (com.bytedance.hume.readapk.HumeSDK), not the vendor's code.
// The real getChannel reads a channel id that the ad platform writes into the installed APK's
// signing block. The APK built here carries no such block, so the plain answer is "" (no channel),
// which is what the real reader returns for an APK without one; every caller then uses
// DeviceManager.agentid. The APK lookup itself is left out: under Robolectric there is no installed
// APK file to read.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
