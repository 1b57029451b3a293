/*
 * Body of resettingPassword: password, rePassword, checkToken and imeil. It carries no username or
 * token field.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqReSettingPassword extends BaseRequset {
    public String password;
    public String rePassword;
    public String checkToken;
    public String imeil;
}
