package com.telmeno.sdk.bean.account;

import java.util.List;

/**
 * Accounts bound to a phone, answered by sendForgetPasswordSms.
 */
public class UserListEntity {
    public List<UserNumberEntity> userEntity;
}
