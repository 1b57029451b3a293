package com.telmeno.sdk.bean.my;

/**
 * No field of it is read by the present code.
 */
public class MessageItem {
}
