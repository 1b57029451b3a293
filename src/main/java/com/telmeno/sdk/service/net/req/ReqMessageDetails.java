/*
 * Body of messageDetails. The answer is a MessageDetailsBean, the type IMessageDetailsView takes.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqMessageDetails extends BaseRequset {
    public String username;
    public String token;
    public String id;
}
