package com.telmeno.sdk.util;

import android.os.Build;

import java.util.UUID;

public class Util {
    /**
     * A device id made from build properties only, so it needs no permission. Devices of the
     * same build share it.
     */
    public static String getUniquePsuedoID() {
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(devIDShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
