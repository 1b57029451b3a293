/*
 * Body of sendBindOrChangeBindSms: the phone and token, plus the type code.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * type "1" = bind, "2" = change binding.
 */
public class ReqSendBindOrChangeBindSms extends BaseRequset {
    public String phone;
    public String token;
    public String type;
}
