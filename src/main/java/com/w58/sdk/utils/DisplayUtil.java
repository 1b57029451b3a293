/*
 * Static helpers that scale dp to px with the current display density, read the default display's
 * size in pixels, and save a bitmap as a PNG in a public pictures folder. They are then announced
 * to the media scanner. Each conversion reads the density anew on every call.
 */
package com.w58.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * dp/px conversion, window size and saving a picture to the gallery.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel; 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding as dp2px, so both give the same result for any input.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unrounded, for float sizes such as a line height.
     */
    public static float dip2px2(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the metrics of the default display through the activity's window manager;
        // getWindowsHeight below repeats this for the height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Writes the bitmap as a PNG under Pictures/wan58 on external storage and asks the media
     * scanner to add it to the gallery.
     */
    public static void saveImageToSDKWorkspace(Context context, Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wan58");
        // Fails with an IOException when the folder is missing and cannot be made, before any file
        // is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // Naming the file by the current milliseconds gives each save its own file unless two
        // saves fall in the same millisecond.
        File file = new File(dir, "wan58_" + System.currentTimeMillis() + ".png");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("图片保存失败");
            }
            fos.flush();
        } finally {
            fos.close();
        }
        // The scan request goes out only after the stream is closed, so the scanner finds the
        // whole file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
