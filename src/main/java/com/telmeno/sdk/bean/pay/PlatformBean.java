/*
 * Answer carrying only the platform coin balance, kept as a string.
 */
package com.telmeno.sdk.bean.pay;

public class PlatformBean {
    /**平台币余额*/
    public String amount;
}
