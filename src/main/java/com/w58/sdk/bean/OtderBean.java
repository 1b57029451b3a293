/*
 * Only sign is declared; toTreeMap skips it and returns an empty map.
 */
package com.w58.sdk.bean;

public class OtderBean extends BaseBean {
    public String sign;
}
