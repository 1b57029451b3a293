/*
 * Body of getPayInfo. Its server field is serveId, unlike ReqPay's serverId.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqPayInfo extends BaseRequset {
    public String token;
    public String money;
    public String roleId;
    public String serveId;
}
