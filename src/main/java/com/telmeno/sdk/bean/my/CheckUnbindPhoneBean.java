/*
 * Answer of the unbind-phone check, carrying one token string.
 */
package com.telmeno.sdk.bean.my;

public class CheckUnbindPhoneBean {
    /**换绑时回传的校验令牌*/
    public String checkToken;
}
