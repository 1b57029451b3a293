/*
 * One payment method offered on the pay page, listed in PayInfoBean.
 */
package com.telmeno.sdk.bean.pay;

public class PayTypeEntity {
    /**支付方式代码*/
    public String payType;
    public String payName;
}
