/*
 * Sends a game role's details to the server, either creating a new role record or updating an
 * existing one. operationRole copies the caller's fields into a ReqRole and adds the device ID,
 * stored token, username and channel id. It then hands the same request to addRole or updateRole
 * depending on createRole. Both paths run the call on an IO thread and report to the optional
 * OnUploadCallback on the main thread. A failure in onFail is mapped to code -999, and a server
 * reply counts as success only when its code is 1.
 */
package com.telmeno.sdk.mvp.presenter2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.mvp.BasePresenter;
import com.telmeno.sdk.mvp.Iface.IOperationRoleInfoPresenter;
import com.telmeno.sdk.service.net.req.ReqRole;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.util.Util;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.utils.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 更新，创建角色
 */

public class OperationRoleInfoPresenter extends BasePresenter implements IOperationRoleInfoPresenter {


    /**
     * Posts the request to the role-creation endpoint. The callback may be null, in which case the
     * result is dropped.
     */
    private void addRole(ReqRole role, final OnUploadCallback callback){

        MLog.msg(MLog.E,"走的是addRole");

        ServiceApi2.getInstance().addRoleInfo(role)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onFail(String error) {
                        if(callback != null){
                            // -999 marks failures reported through onFail, which carry only an
                            // error text, so callers can tell them apart from codes the server
                            // returned.
                            callback.upLoadFail(-999,error);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        if(callback != null){
                            // A reply that arrives is not enough: only code 1 counts as success.
                            // Any other code, e.g. 0, is passed on together with the server's
                            // message.
                            if(data.code == 1){
                                callback.upLoadSucced();
                            }else {
                                callback.upLoadFail(data.code,data.msg);
                            }
                        }
                    }
                });

    }

    /**
     * Same handling as addRole, including the -999 failure code and the code == 1 success test,
     * but against the role-update endpoint.
     */
    private void updateRole(ReqRole role, final OnUploadCallback callback){

        MLog.msg(MLog.E,"走的是updateRole");
        ServiceApi2.getInstance().updateRoleInfo(role)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                    @Override
                    public void onFail(String error) {
                        if(callback != null){
                            callback.upLoadFail(-999,error);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        if(callback != null){
                            if(data.code == 1){
                                callback.upLoadSucced();
                            }else {
                                callback.upLoadFail(data.code,data.msg);
                            }
                        }
                    }
                });

    }

    @Override
    public void operationRole(Context context,String serverID, String serverName, String gameRoleName,
                              String gameRoleID, String gameRoleBalance, String vipLevel,
                              String gameRoleLevel, String partyName, String roleCreateTime,
                              boolean createRole, OnUploadCallback callback) {

        ReqRole req = new ReqRole();
        req.serverId = serverID;
        req.serverName = serverName;
        req.roleName = gameRoleName;
        req.roleId = gameRoleID;
        req.roleBalance = gameRoleBalance;
        req.rolelevel = gameRoleLevel;
        req.partyName = partyName;
        req.viplevel = vipLevel;
        req.imeil = Util.getUniquePsuedoID();
        req.token = UserManager.getInstance().getToken(context);
        req.username = UserManager.getInstance().getUsername(context,false);

        // Channel id resolution matches the other presenters: a non-empty HumeSDK channel is
        // parsed as an int, otherwise DeviceManager.agentid is used. A non-numeric channel throws
        // NumberFormatException here and no request is made.
        if(TextUtils.isEmpty(HumeSDK.getChannel(context))){
            req.channel_id = DeviceManager.agentid;
        }else {
            req.channel_id = Integer.parseInt(HumeSDK.getChannel(context));
        }

        // createRole true sends the request to addRole and false sends it to updateRole; the
        // request content is identical either way.
        if(createRole){
            addRole(req,callback);
        }else {
            updateRole(req,callback);
        }


    }
}
