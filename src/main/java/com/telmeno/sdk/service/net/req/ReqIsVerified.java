package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * Used by isVerified, isLoginRealPop, isPayRealPop and verifyInfo.
 */
public class ReqIsVerified extends BaseRequset {
    public String token;
}
