package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * Token only (checkToken also sends imeil): checkToken, logout, getPlatformCurrency.
 */
public class ReqToken extends BaseRequset {
    public String token;
    public String imeil;
}
