package com.telmeno.sdk.entity;

/**
 * The nested userInfo object of UserInfoBean.
 */
public class UserInfo {
    /**绑定的手机号，空 = 未绑定*/
    public String mobile;
    /**实名状态文字，显示在个人中心*/
    public String isVisitor;
    public String realName;
    public String idCard;
}
