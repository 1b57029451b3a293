package com.telmeno.sdk.bean;

/**
 * DingTalk robot answer ({"errcode":0,"errmsg":"ok"}); nothing of it is read. It extends
 * BaseResponse because WlJacksonResponseBodyConverter casts what it returns to BaseResponse.
 */
public class LogResponse extends BaseResponse<Object> {
}
