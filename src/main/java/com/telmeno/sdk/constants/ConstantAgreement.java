package com.telmeno.sdk.constants;

/**
 * 协议常量
 */
public class ConstantAgreement {
//    用户协议
    public static final String USER_AGREEMENT = "user_agreement";
//    隐私政策（SDK）
    public static final String PRIVACY_AGREEMENT = "privacy_agreement";
//    隐私政策（APP）
    public static final String PRIVACY_APP_AGREEMENT = "privacy_app_agreement";
//    防沉迷告知书
    public static final String ANTI_ADDICTION_AGREEMENT = "anti_addiction_agreement";
}
