package com.telmeno.sdk.bean.pay;

/**
 * Platform coin balance ("coinpay").
 */
public class PlatformEntity {
    public String amount;
    /**折扣，如 "0.8"；1 = 无折扣*/
    public String discount;
    /**折扣说明文字*/
    public String discountStr;
}
