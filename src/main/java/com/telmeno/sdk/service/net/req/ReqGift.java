/*
 * Body of gift. It adds no fields, so its paging comes from ReqListBase.
 */
package com.telmeno.sdk.service.net.req;

public class ReqGift extends ReqListBase {
}
