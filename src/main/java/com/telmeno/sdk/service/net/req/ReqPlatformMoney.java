/*
 * Body of platformMoney: payType, amount and accountType, plus username and token. The answer is a
 * PayBean.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqPlatformMoney extends BaseRequset {
    public String username;
    public String token;
    public String payType;
    public String amount;
    public String accountType;
}
