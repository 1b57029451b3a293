/*
 * Body of allRead, carrying only a token of its own.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqAllRead extends BaseRequset {
    public String token;
}
