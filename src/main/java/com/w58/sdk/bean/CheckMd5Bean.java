/*
 * Holds only sign, which toTreeMap skips, so its signed map is empty.
 */
package com.w58.sdk.bean;

public class CheckMd5Bean extends BaseBean {
    public String sign;
}
