package com.telmeno.sdk.constants;

/**
 * 广播动作常量
 */
public class ConstantsAction {
    //我的
    public static final String MY_ACTION = "com.action.my.refresh";
}
