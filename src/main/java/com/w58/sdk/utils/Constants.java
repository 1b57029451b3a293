/*
 * Holds the pay and login page URLs, built by appending fixed paths to the shared API base URL.
 */
package com.w58.sdk.utils;

public class Constants {
    public static String PAY_URL =
            com.telmeno.sdk.util.Constants.API_BASE_URL + "/v1.complex_pay/index.html";

    public static String LOGIN_URL =
            com.telmeno.sdk.util.Constants.API_BASE_URL + "/v1.complex_login/index.html";
}
