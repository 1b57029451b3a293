package com.telmeno.sdk.bean.account;

/**
 * Real-name details handed to the game through VerifiedInfoResult.
 */
public class VerifiedInfoEntity {
    public int age;
    public String birthday;
    public String idcard;
    public int sex;
    public int is_verified;
    public String realname;
}
