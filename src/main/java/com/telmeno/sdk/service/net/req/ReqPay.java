package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * paytype: a method code, "coupon", "ptb", "coinpay", "mix-"+code or "coin-"+code.
 * couponMemberId is 0 or the chosen PayVoucherItem.id.
 */
public class ReqPay extends BaseRequset {
    public String token;
    public String phoneBrand;
    public String phoneModel;
    public String money;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String productname;
    public String serverId;
    public String servername;
    public String attach;
    public String paytype;
    public String ptb_amt;
    public String coin_amt;
    public int couponMemberId;
}
