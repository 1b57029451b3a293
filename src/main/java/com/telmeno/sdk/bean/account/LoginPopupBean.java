package com.telmeno.sdk.bean.account;

/**
 * isLoginPopup greater than 1 opens the real-name page after login.
 */
public class LoginPopupBean {
    public int isLoginPopup;
}
