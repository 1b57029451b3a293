package com.telmeno.sdk.bean.pay;

/**
 * Platform coin order answer (platformMoney); same shape as PayEntity.
 */
public class PayBean extends PayEntity {
}
