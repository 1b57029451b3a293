/*
 * Body of unbindPhone: username, token, code, phone and a checkToken.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqUnbindPhone extends BaseRequset {
    public String username;
    public String token;
    public String code;
    public String phone;
    public String checkToken;
}
