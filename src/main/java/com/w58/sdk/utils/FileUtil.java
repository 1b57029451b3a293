package com.w58.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileUtil {
    private static final String TAG = "Util";

    public static String assetFileName(Context mContext, String fileName) {
        Properties properties = new Properties();
        String value = "";
        try (InputStream open = mContext.getAssets().open("wan58sdk_config.properties")) {
            properties.load(open);
            value = properties.getProperty(fileName, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
