package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * userId is the id of the chosen UserNumberEntity.
 */
public class ReqCheckForgetPasswordCode extends BaseRequset {
    public String phone;
    public String code;
    public String imeil;
    public String userId;
}
