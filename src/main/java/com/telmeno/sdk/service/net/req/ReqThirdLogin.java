package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * username holds the third-party unionid; typeId "2" is QQ.
 */
public class ReqThirdLogin extends BaseRequset {
    public String username;
    public String typeId;
    public String imeil;
}
