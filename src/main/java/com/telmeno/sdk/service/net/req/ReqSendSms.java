/*
 * Body of sendSms: an action string and the mobile number.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * action is "register".
 */
public class ReqSendSms extends BaseRequset {
    public String action;
    public String mobile;
}
