/*
 * Body of activityDetails: a token and the activity id.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqActivityDetails extends BaseRequset {
    public String token;
    public String id;
}
