/*
 * Reads one key from the wan58sdk_config.properties asset, reopening and parsing the file on each
 * call. A missing key returns "", and so does any IOException, which is only printed.
 */
package com.w58.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileUtil {
    private static final String TAG = "Util";

    public static String assetFileName(Context context, String key) {
        Properties properties = new Properties();
        String value = "";
        try (InputStream in = context.getAssets().open("wan58sdk_config.properties")) {
            properties.load(in);
            value = properties.getProperty(key, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
