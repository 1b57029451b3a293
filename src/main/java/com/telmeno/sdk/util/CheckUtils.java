package com.telmeno.sdk.util;

public class CheckUtils {
    /**
     * 手机号: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码: 6 to 15 characters.
     */
    public static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 15;
    }

    /**
     * 身份证号: 17 digits then a digit or X; the check digit is not verified.
     */
    public static boolean isIDNumber(String idNumber) {
        return idNumber != null && idNumber.matches("\\d{17}[\\dXx]");
    }
}
