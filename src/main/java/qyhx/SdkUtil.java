/*
 * Runs the SDK manager's login, logout, exit, payment and role-data calls for the page and the
 * activity, posting each one to the UI thread. A successful login is returned to the page through
 * JSBridge.loginBack as userId and userToken. Login failures and payment results appear as toasts,
 * and role-upload results are dropped. The constructor sets the singleton, which MainActivity
 * creates in onCreate before any of these methods are used.
 */
package qyhx;

import android.widget.Toast;

import com.w58.sdk.W58SDKManager;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.PayParam;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {

    private MainActivity _activity;
    /**
     * Each construction replaces the instance that inst() returns.
     */
    public SdkUtil(MainActivity activity){
        _inst = this;
        _activity = activity;
    }

    /**
     * 退出游戏
     */
    public void exit(){

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On fail nothing happens and the game keeps running.
                W58SDKManager.getInstance().exit(_activity, new OnExitCallback() {
                    @Override
                    public void success() {
                        _activity.exitGame();
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });

    }

    /**
     * 登录
     */
    public void login(){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                W58SDKManager.getInstance().login(_activity, true, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultParam loginResultParam) {
                        //登录成功，获取参数
                        try {

                            JSONObject info = new JSONObject();

                            // The SDK's username becomes userId on the page side.
                            info.put("userId",loginResultParam.getUsername());
                            info.put("userToken",loginResultParam.getToken());

                            JSBridge.inst().loginBack(info);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The page gets no reply on failure, only a toast.
                    @Override
                    public void onLoginFailure(int code, String msg) {
                        //登录失败回调
                        Toast.makeText(_activity, "登录失败 error =" + code + "..msg =" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }

    /**
     * 登出
     */
    public void logout(){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                W58SDKManager.getInstance().logout(_activity);
            }
        });
    }

    /**
     * Parses the page's JSON on the calling thread before posting to the UI thread. All nine keys
     * are required: invalid JSON or any missing key throws JSONException, which is logged, and no
     * payment starts. For example, {"money":6,...} sets payParam.money to "6".
     */
    public void pay(String jsonStr){

        try {

            JSONObject result = new JSONObject(jsonStr);

            final int money = result.getInt("money");
            final String productName = result.getString("productName");
            final String productDesc = result.getString("productDesc");
            final String roleId = result.getString("roleId");
            final String roleName = result.getString("roleName");
            final String roleLevel = result.getString("roleLevel");
            // The input key is lowercase "serverid", unlike "serverId" in submitExtraData.
            final String serverId = result.getString("serverid");
            final String serverName = result.getString("serverName");
            final String attach = result.getString("attach");

            // The pay result is shown as a toast, as a login failure is; the page is not told.
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayParam payParam = new PayParam();
                    payParam.roleId = roleId;
                    payParam.roleName = roleName;
                    //充值等级
                    payParam.roleLevel = roleLevel;
                    //充值金额
                    payParam.money = money + "";
                    //服务器id
                    payParam.serverid = serverId;
                    //购买的道具名称
                    payParam.productName = productName;
                    //购买道具描述
                    payParam.productDesc = productDesc;
                    //服务器回调参数
                    payParam.attach = attach;
                    //服务器名
                    payParam.serverName = serverName;

                    W58SDKManager.getInstance().pay(_activity, payParam, new OnPayCallback() {
                        @Override
                        public void paySuccess(int code, String msg) {
                            Toast.makeText(_activity, "支付成功 order =" + msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void payError(int code, String msg) {
                            Toast.makeText(_activity, "支付失败 error =" + code + "..msg =" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报数据
     */
    public void submitExtraData(String jsonStr){

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    JSONObject result = new JSONObject(jsonStr);

                    // Milliseconds to whole seconds by integer division, so 12345678 becomes
                    // 12345.
                    long createDt = result.getLong("createDt") / 1000;

                    String eventName = result.getString("eventName");

                    if(eventName.equals("createRole") || eventName.equals("enterGame") || eventName.equals("upgrade") || eventName.equals("combatUpgrade")){

                        final RoleInfo roleInfo = new RoleInfo();
                        //游戏对应的服务器ID
                        roleInfo.serverId = result.getString("serverId");
                        //游戏对应的服务器名称
                        roleInfo.serverName = result.getString("serverName");

                        //游戏的角色名称
                        roleInfo.roleName = result.getString("roleName");

                        //游戏的角色Id
                        roleInfo.roleId = result.getString("roleId");
                        //角色拥有的游戏币数量
                        roleInfo.roleBalance = result.getString("roleBalance");
                        //角色级别
                        roleInfo.roleLevel = result.getString("roleLevel");
                        //角色VIP等级
                        roleInfo.vipLevel = result.getString("vipLevel");
                        //角色战斗力
                        roleInfo.rolePower = result.getString("combat");
                        //角色所在帮派的名称
                        roleInfo.partyName = "无";
                        //游戏角色创建时间  单位 ： 秒
                        roleInfo.roleCreateTime = "" + createDt;

                        //是否为创建角色
                        roleInfo.isCreateRole = eventName.equals("createRole");

                        // Both callbacks are empty, so upload results are not reported anywhere.
                        W58SDKManager.getInstance().updateGameRoleData(_activity, roleInfo, new OnUploadCallback() {
                            @Override
                            public void upLoadSucced() {

                            }

                            @Override
                            public void upLoadFail(int code, String msg) {

                            }
                        });

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }
        });


    }

    /**
     * Null until the constructor runs. inst() callers assume MainActivity has already created it.
     */
    private static SdkUtil _inst;

    public static SdkUtil inst(){
        return _inst;
    }

}
