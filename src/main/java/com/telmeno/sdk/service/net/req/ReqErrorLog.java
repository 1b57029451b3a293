package com.telmeno.sdk.service.net.req;

/**
 * DingTalk robot text message: {"msgtype":"text","text":{"content":...}}. Not a platform request,
 * so it has no channel_id.
 */
public class ReqErrorLog {
    public String msgtype = "text";
    public LogContent text;
}
