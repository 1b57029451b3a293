/*
 * Builds a Resources object for an APK file given by path, so resources packaged in that file can
 * be looked up with the host's screen metrics and configuration. loadSkinRes is the entry point.
 * It returns null for an empty or null path, or when building fails.
 */
package com.telmeno.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

public class ApkResourceManager {
    private AssetManager createAssetManager(String skinPkgPath) {
        try {
            // AssetManager's constructor and addAssetPath are not public API, so both are reached
            // by reflection; any failure is printed and yields null.
            AssetManager assetManager = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, skinPkgPath);
            return assetManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Resources createResources(Context context, AssetManager assetManager) {
        Resources superRes = context.getResources();
        //Resources就是需要的另一个资源包的Resources
        return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
    }

    public Resources loadSkinRes(Context context, String skinPkgPath){
        if (TextUtils.isEmpty(skinPkgPath)) {
            return null;
        } else {
            Resources resources = null;
            try {
                resources = createResources(context, createAssetManager(skinPkgPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resources;
        }
    }
}
