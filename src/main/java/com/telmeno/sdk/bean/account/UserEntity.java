package com.telmeno.sdk.bean.account;

/**
 * Login/register answer. Also used by UserLoginInfoDao for the saved accounts (username and
 * password only).
 */
public class UserEntity {
    public String token;
    public String username;
    /**展示给游戏的子账号名*/
    public String subUsername;
    public String password;
    /**强制下线时间（unix 秒），0 = 无*/
    public long offlinetime;
}
