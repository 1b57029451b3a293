package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * type is "visitor" (guest), "mobile" (phone register, with smsCode) or unset (plain account).
 */
public class ReqUserRegister extends BaseRequset {
    public String username;
    public String password;
    public String imeil;
    public String type;
    public String smsCode;
}
