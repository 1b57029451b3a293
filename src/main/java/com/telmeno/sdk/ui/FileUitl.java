/*
 * Provides file and package helpers. One copies a bundled asset to a path and creates any missing
 * parent folders, another runs chmod, and others check whether given app packages are installed.
 * assestCopyTo relies on createFile, which relies on makeDir to build the parent chain.
 */
package com.telmeno.sdk.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUitl {

    public static String PAY_APPNAME = "com.telmeno.pay";

    /**
     * Copies the asset patch_dex.jar to path. An existing file is kept unless forceCopy is set, in
     * which case it is deleted and rewritten. A failed copy leaves no file. Returns whether the file
     * exists afterwards.
     */
    public static boolean assestCopyTo(boolean forceCopy, Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            if (forceCopy) {
                file.delete();
            } else {
                return true;
            }
        }
        try (InputStream is = context.getAssets().open("patch_dex.jar")) {
            // Parent folders are created first, because FileOutputStream fails when the folder is
            // missing.
            if (!file.exists()) {
                createFile(new File(path));
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }
        } catch (IOException e) {
            file.delete();
            // Permission-denied errors are not printed, while any other failure is.
            if (e == null || TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains("Permission denied")){
                e.printStackTrace();
            }
        }
        return file.exists();
    }

    public static void chmod(String permission, String path) {
        try {
            // 权限设置
            String command = "chmod " + permission + " " + path;
            // The process is started but not waited on, and its exit code is not read, so this
            // returns before the mode may have changed.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean createFile(File file) throws IOException {
        if (!file.exists()) {
            makeDir(file.getParentFile());
        }
        // Returns false when the file already exists.
        return file.createNewFile();
    }

    public static void makeDir(File file) {
        // Recurses up first, so ancestors are made top-down before this folder's mkdir.
        if (!file.getParentFile().exists()) {
            makeDir(file.getParentFile());
        }
        file.mkdir();
    }

    /**
     * Whether WeChat (com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * Whether Alipay (com.eg.android.AlipayGphone) is installed.
     */
    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
