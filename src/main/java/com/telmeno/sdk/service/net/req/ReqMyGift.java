/*
 * Body of myGift: ReqListBase paging fields plus a type string.
 */
package com.telmeno.sdk.service.net.req;

public class ReqMyGift extends ReqListBase {
    public String type;
}
