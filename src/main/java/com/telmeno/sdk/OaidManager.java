/*
 * Gets the device's OAID, VAID and AAID identifiers through MdidSdkHelper and stores the OAID in
 * Constants.oaid. initOaid and initSdk both check the "isOpen" asset flag and return early unless
 * it equals "true". initOaid loads the native library and registers a PEM certificate whose asset
 * name comes from the "pemName" property. It should run before initSdk, since one of initSdk's
 * result codes reports a certificate problem. initSdk receives ids through its listener; for most
 * failure codes it also passes an empty IdSupplierImpl to onSupportHandle, so Constants.oaid is
 * still assigned.
 */
package com.telmeno.sdk;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.utils.FileUtil;
import com.w58.sdk.utils.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 用于获取oaid
 */

public class OaidManager {
    private static final String TAG = OaidManager.class.getSimpleName();
    /**
     * Becomes true only on a successful InitCert. After a failure, the next initCert call tries
     * again.
     */
    private boolean isCertInit = false;

    private OaidManager() {
    }

    private static OaidManager instance;

    /**
     * Off the main thread this only logs; the instance is still created.
     */
    public static synchronized OaidManager getInstance() {
        MgLog.msg("实例化");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MgLog.msg("实例化失败,未在主线程调用");
        }
        if (instance == null) {
            instance = new OaidManager();
        }
        return instance;
    }

    public void initOaid(Context context) {
        boolean isOpen = TextUtils.equals(FileUtil.assetFileName(context, "isOpen"), "true");
        if (!isOpen) {
            return;
        }
        /** load native library */
        System.loadLibrary("msaoaidsec");
        /** init cert */
        initCert(context);
    }

    /**
     * Returns the "pemName" property from the config asset, or "" when the asset or key is
     * missing.
     */
    private String getPemName(Context context) {
        Properties properties = new Properties();
        String pemName = "";
        try (InputStream in = context.getAssets().open("wan58sdk_config.properties")) {
            properties.load(in);
            pemName = properties.getProperty("pemName", "");
        } catch (IOException e) {
            e.printStackTrace();
            MLog.msg(MLog.W, "get not pem name");
        }
        return pemName;
    }

    private void initCert(Context context) {
        if (!isCertInit) {
            try {
                // Catching Error means a native or linking failure leaves isCertInit false instead
                // of crashing the caller.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, getPemName(context)));
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                MgLog.msg("getDeviceIds: cert init failed");
            }
        }
    }

    public void initSdk(Context context) {
        MgLog.msg("oaid initSdk");
        boolean isOpen = TextUtils.equals(FileUtil.assetFileName(context, "isOpen"), "true");
        if (!isOpen) {
            return;
        }
        try {
            // The timeout is set before InitSdk so that it applies to that call; an Error thrown
            // here is logged and ignored.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error error) {
            error.printStackTrace();
        }

        // 获取当前设备支持的OAID，VAID，AAID
        int errCode = 0;
        try {
            // Requests all identifier types. The listener forwards each supplier to
            // onSupportHandle, which updates Constants.oaid.
            errCode = MdidSdkHelper.InitSdk(context, true, true, true, true, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    Log.e(TAG, "oaid:" + idSupplier.getOAID());
                    onSupportHandle(idSupplier);
                }
            });
        } catch (Error error) {
            error.printStackTrace();
        }

        // Empty supplier used by the failure branches below, so onSupportHandle still runs and
        // writes its OAID into Constants.oaid.
        IdSupplier supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            MgLog.msg("cert not init or check not pass");
            onSupportHandle(supplier);
        } else if (errCode == 1008612) {
            MgLog.msg("device not supported");
            onSupportHandle(supplier);
        } else if (errCode == 1008613) {
            MgLog.msg("failed to load config file");
            onSupportHandle(supplier);
        } else if (errCode == 1008611) {
            MgLog.msg("manufacturer not supported");
            onSupportHandle(supplier);
        } else if (errCode == 1008614) {
            // No fallback supplier here; the ids are expected later through the listener's
            // onSupport.
            Log.i(TAG, "result delay (async)");
            // 通过回调获取oaid
        } else if (errCode == 1008615) {
            MgLog.msg("sdk call error");
            onSupportHandle(supplier);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            // Also reached with code 0 when InitSdk threw an Error, because errCode keeps its
            // initial value.
            MgLog.msg("getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * Reads the asset line by line and adds '\n' after every line, so the result always ends with
     * a newline. A missing or unreadable asset returns "".
     */
    public String loadPemFromAssetFile(Context context, String pemName) {
        try (InputStream is = context.getAssets().open(pemName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String readLine = "";
            while ((readLine = br.readLine()) != null) {
                builder.append(readLine);
                builder.append('\n');
            }
            MgLog.msg("证书字符串" + builder);
            return builder.toString();
        } catch (IOException e) {
            MgLog.msg("loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Logs the support and limit flags and all three ids, but stores only the OAID, replacing any
     * earlier value.
     */
    public void onSupportHandle(IdSupplier supplier) {
        if (supplier == null) {
            MgLog.msg("onSupport: supplier is null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("support: ").append(supplier.isSupported() ? "true" : "false").append("\n");
        sb.append("limit: ").append(supplier.isLimited() ? "true" : "false").append("\n");
        String oaid = supplier.getOAID();
        sb.append("OAID: ").append(oaid).append("\n");
        String vaid = supplier.getVAID();
        sb.append("VAID: ").append(vaid).append("\n");
        String aaid = supplier.getAAID();
        sb.append("AAID: ").append(aaid).append("\n");
        MgLog.msg("onSupport: ids: \n" + sb.toString());
        Constants.oaid = oaid;
    }
}
