package com.telmeno.sdk.entity;

/**
 * Common part of every ServiceApi2 request body (sent as Gson JSON). Callers set channel_id
 * themselves: DeviceManager.agentid, or the HumeSDK channel when it is not empty.
 */
public class BaseRequset {
    /**渠道id*/
    public int channel_id;
}
