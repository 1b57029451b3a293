package com.telmeno.sdk.listener;

/**
 * Handed to OnLoginListener.onSuccess.
 */
public class LoginResult {
    public String token;
    public String username;
    /**强制下线时间（unix 秒），0 = 无*/
    public long offlinetime;
}
