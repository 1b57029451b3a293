/*
 * Body of myVoucher: ReqListBase paging fields plus a typeId string.
 */
package com.telmeno.sdk.service.net.req;

public class ReqMyVoucher extends ReqListBase {
    public String typeId;
}
