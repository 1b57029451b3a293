package com.telmeno.sdk.bean.pay;

import java.util.List;

/**
 * What the pay page offers: methods ("ptb" and "coinpay" stand for the two balances), the
 * balances and the usable vouchers.
 */
public class PayInfoBean {
    public List<PayTypeEntity> payTypeList;
    /**专属币*/
    public LebiEntity lebiEntity;
    /**平台币*/
    public PlatformEntity platformEntity;
    public List<PayVoucherItem> payVoucherEntity;
}
