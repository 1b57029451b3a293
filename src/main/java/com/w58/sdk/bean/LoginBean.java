/*
 * Only field is sign; BaseBean.toTreeMap skips it, so the signed map is empty.
 */
package com.w58.sdk.bean;

public class LoginBean extends BaseBean {
    public String sign;
}
