/*
 * Body of voucherReceive: username, token and an id. Its reply data is untyped.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqVoucherReceive extends BaseRequset {
    public String username;
    public String token;
    public String id;
}
