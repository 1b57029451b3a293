package com.telmeno.sdk.service.net.req;

/**
 * The "text" object of a DingTalk robot message.
 */
public class LogContent {
    public String content;
}
