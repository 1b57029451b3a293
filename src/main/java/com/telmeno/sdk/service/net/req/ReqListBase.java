package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * Paged list request: page is 1-based, pageSize is "10".
 */
public class ReqListBase extends BaseRequset {
    public String username;
    public String token;
    public String page;
    public String pageSize;
}
