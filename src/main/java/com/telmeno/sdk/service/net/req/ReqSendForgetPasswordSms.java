/*
 * Body of sendForgetPasswordSms, which is answered with a UserListEntity.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqSendForgetPasswordSms extends BaseRequset {
    public String phone;
    public String imeil;
}
