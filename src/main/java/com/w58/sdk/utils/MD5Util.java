/*
 * Hands MD5 to com.telmeno.sdk.util.MD5Util, so both packages hash alike.
 */
package com.w58.sdk.utils;

public class MD5Util {
    /**
     * Same as com.telmeno.sdk.util.MD5Util.MD5.
     */
    public static String MD5(String s) {
        return com.telmeno.sdk.util.MD5Util.MD5(s);
    }
}
