package com.telmeno.sdk.bean.pay;

/**
 * A method for buying platform coins.
 */
public class PayTypeBean {
    /**支付方式代码*/
    public String payType;
    public String payName;
}
