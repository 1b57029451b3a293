/*
 * Declares just sign, which toTreeMap leaves out, so its signed map is empty.
 */
package com.w58.sdk.bean;

public class LoginSpecialBean extends BaseBean {
    public String sign;
}
