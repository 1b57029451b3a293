package com.telmeno.sdk.bean.account;

/**
 * isPayPopup greater than 1 opens the real-name page before paying.
 */
public class PayPopupBean {
    public int isPayPopup;
}
