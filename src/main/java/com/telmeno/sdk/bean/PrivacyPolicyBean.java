package com.telmeno.sdk.bean;

/**
 * Agreement texts (HTML).
 */
public class PrivacyPolicyBean {
    /**用户协议*/
    public String userAgreement;
    /**隐私协议*/
    public String privacyAgreement;
    /**防沉迷协议*/
    public String preventing;
    /**应用隐私备案，空 = 正在备案中*/
    public String privacyApp;
}
