// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper, not the vendor's code.
// There is no phone-maker id service here, so the ids are made on the device itself:
// OAID = a name-based UUID of the device's ANDROID_ID (stable per device), VAID = the same for
// ANDROID_ID + "vaid", AAID = the same for ANDROID_ID + the app's package name.
// InitCert accepts any non-empty PEM text. InitSdk answers 1008616 before a successful InitCert,
// otherwise 1008614 (result delayed) and then calls the listener on the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final int INIT_INFO_RESULT_DELAY = 1008614;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static volatile boolean certInit;
    private static volatile long globalTimeout;

    public static boolean InitCert(Context context, String pem) {
        certInit = pem != null && !pem.trim().isEmpty();
        return certInit;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    public static int InitSdk(Context context, boolean isSupportOaid, boolean isSupportVaid, boolean isSupportAaid,
                              boolean isLogEnable, final IIdentifierListener listener) {
        if (!certInit) {
            return INIT_ERROR_CERT_ERROR;
        }
        String androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        final IdSupplier supplier = new DeviceIdSupplier(
                isSupportOaid ? uuid(androidId) : "",
                isSupportVaid ? uuid(androidId + "vaid") : "",
                isSupportAaid ? uuid(androidId + context.getPackageName()) : "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(supplier);
            }
        });
        return INIT_INFO_RESULT_DELAY;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static class DeviceIdSupplier implements IdSupplier {
        private final String oaid;
        private final String vaid;
        private final String aaid;

        DeviceIdSupplier(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isLimited() {
            return false;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return vaid;
        }

        @Override
        public String getAAID() {
            return aaid;
        }
    }
}
