/*
 * Body of order: ReqListBase paging fields plus type and month strings.
 */
package com.telmeno.sdk.service.net.req;

public class ReqOrder extends ReqListBase {
    public String type;
    public String month;
}
