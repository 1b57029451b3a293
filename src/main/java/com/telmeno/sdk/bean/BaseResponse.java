package com.telmeno.sdk.bean;

/**
 * Envelope of every platform answer: {"code":1,"msg":"...","time":"...","data":...}. code 1 =
 * success. WlJacksonResponseBodyConverter puts "" into data when the server sends "" or [].
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public String time;
    public T data;
}
