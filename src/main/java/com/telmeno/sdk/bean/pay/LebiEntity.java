package com.telmeno.sdk.bean.pay;

/**
 * Exclusive coin balance ("ptb").
 */
public class LebiEntity {
    public String amount;
    /**0 = 已冻结*/
    public int status;
}
