/*
 * Holds just sign; BaseBean.toTreeMap drops it, so its signed map is empty.
 */
package com.w58.sdk.bean;

public class PayBean extends BaseBean {
    public String sign;
}
