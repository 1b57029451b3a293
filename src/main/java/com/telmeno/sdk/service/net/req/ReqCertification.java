/*
 * Body of certification: realname and idcard, plus username and token.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqCertification extends BaseRequset {
    public String realname;
    public String idcard;
    public String username;
    public String token;
}
