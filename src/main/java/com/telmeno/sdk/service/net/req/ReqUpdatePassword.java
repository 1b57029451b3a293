/*
 * Body of updatePassword: oldPassword, newPassword and rePassword, with username and token naming
 * the account.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqUpdatePassword extends BaseRequset {
    public String oldPassword;
    public String newPassword;
    public String rePassword;
    public String username;
    public String token;
}
