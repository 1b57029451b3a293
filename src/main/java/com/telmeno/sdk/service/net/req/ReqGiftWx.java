/*
 * Body of giftWx. The answer is a GiftWxBean, the type IGiftWxView.onResult takes.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqGiftWx extends BaseRequset {
    public String username;
    public String token;
}
