/*
 * Declares one Retrofit call that posts a ReqErrorLog body to robot/send, with the access token as
 * a query parameter, and emits a LogResponse.
 */
package com.telmeno.sdk.service.net.serviceapi.dingding;

import com.telmeno.sdk.bean.LogResponse;
import com.telmeno.sdk.service.net.req.ReqErrorLog;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServiceDingDing {


    @POST("robot/send")
    Observable<LogResponse> log(@Query("access_token") String accessToken,@Body ReqErrorLog body);


}
