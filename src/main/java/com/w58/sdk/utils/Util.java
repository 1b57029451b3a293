/*
 * Forwards to com.telmeno.sdk.util.Util, so both packages return the same pseudo ID.
 */
package com.w58.sdk.utils;

public class Util {
    /**
     * Same as com.telmeno.sdk.util.Util.getUniquePsuedoID.
     */
    public static String getUniquePsuedoID() {
        return com.telmeno.sdk.util.Util.getUniquePsuedoID();
    }
}
