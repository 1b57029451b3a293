/*
 * createRole switches between creating and updating. Every role value is passed as a string, and
 * the outcome comes back through OnUploadCallback, not a return value.
 */
package com.telmeno.sdk.mvp.Iface;

import android.content.Context;

import com.w58.sdk.listener.OnUploadCallback;

/**
 * Reports the game role (create or update) to the platform.
 */
public interface IOperationRoleInfoPresenter {

    void operationRole(Context context, String serverID, String serverName, String gameRoleName,
                       String gameRoleID, String gameRoleBalance, String vipLevel,
                       String gameRoleLevel, String partyName, String roleCreateTime,
                       boolean createRole, OnUploadCallback callback);
}
