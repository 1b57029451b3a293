/*
 * Answer bean with a single token field, checkToken, filled from the server's reply.
 */
package com.telmeno.sdk.bean.account;

public class CheckForgetPasswordEntity {
    /**重置密码时回传的校验令牌*/
    public String checkToken;
}
