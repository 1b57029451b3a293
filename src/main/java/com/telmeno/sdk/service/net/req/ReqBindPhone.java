/*
 * Body of bindPhone: phone, code, type, username and token.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqBindPhone extends BaseRequset {
    public String phone;
    public String code;
    public String type;
    public String username;
    public String token;
}
