/*
 * Body of platformPayDetails: ReqListBase paging fields plus month and type.
 */
package com.telmeno.sdk.service.net.req;

public class ReqPlatformPayDetails extends ReqListBase {
    public String month;
    public String type;
}
