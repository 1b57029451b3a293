package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * Carries only channel_id.
 */
public class ReqSubmitAppInfo extends BaseRequset {
}
