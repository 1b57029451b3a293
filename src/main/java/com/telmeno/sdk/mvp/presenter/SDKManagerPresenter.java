/*
 * Acts as the SDK's front entry point, started by init, which stores the context, sets the AES
 * key, prepares DeviceManager and submits app information. showLogin and showPay open activities
 * by class name after passing a 2-second guard shared through the static lastClickTime, then an Rx
 * debounce; showPay also demands a logged-in user and a real-name check first. Logout, exit and
 * recycle clear user state and the float view, and queryVerifiedInfo maps the server's
 * verification reply into a VerifiedInfoResult for the caller. The listener fields and the click
 * timestamp are static, so every instance shares them, and each new listener replaces the earlier
 * one.
 */
package com.telmeno.sdk.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.DeviceManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.account.VerifiedInfoEntity;
import com.telmeno.sdk.listener.OnActivityResultListener;
import com.telmeno.sdk.listener.OnExitListener;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.listener.OnLoginListener;
import com.telmeno.sdk.listener.OnLoginWxListener;
import com.telmeno.sdk.listener.OnLogoutListener;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.mvp.Iface.ISDKManagerPresenter;
import com.telmeno.sdk.mvp.presenter2.OperationRoleInfoPresenter;
import com.telmeno.sdk.mvp.presenter2.SubmitAppInfoPresenter;
import com.telmeno.sdk.mvp.presenter2.account.IsPayRealPopPresenter;
import com.telmeno.sdk.mvp.presenter2.account.LogoutPresenter;
import com.telmeno.sdk.mvp.view.ExitGameDialog;
import com.telmeno.sdk.service.net.req.ReqIsVerified;
import com.telmeno.sdk.service.net.serviceapi.DefaultObserver;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.FloatView;
import com.telmeno.sdk.util.AESUtil;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.DesUtil;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.VerifiedInfoResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SDKManagerPresenter implements ISDKManagerPresenter {

    /**
     * Public and static, so they outlive this instance; each is overwritten by the next showLogin,
     * setUserLogoutListener and so on, never queued.
     */
    public static OnLoginListener loginListener;
    public static OnLoginWxListener loginWxListener;
    public static OnLogoutListener logoutListener;
    public static OnActivityResultListener activityResultListener;

    public static boolean EnableVisitor;//是否允许游客登录
    /**
     * Set by init, used by exit for its dialog, and set to null by recycle.
     */
    private Context mContext;


    @Override
    public void init(Context context) {
        mContext = context;
        // The key is set before DeviceManager and the app info submission run.
        AESUtil.setKey(DesUtil.AES_KEY);
        // Given the application context rather than the caller's.
        DeviceManager.getInstance(mContext.getApplicationContext());
        submitAppInfo(context);
    }

    private void submitAppInfo(Context context) {
        new SubmitAppInfoPresenter().submitAppInfo(context);
    }

    @Override
    public void showLogin(final Context context, final OnLoginListener listener) {
        // lastClickTime == 0 means no guarded call has happened yet; otherwise 2000 ms must have
        // passed. For example, showPay at 10000 ms blocks a showLogin at 11500 ms silently, but
        // one at 12000 ms goes through, because showLogin, showPay and exit share the timestamp.
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            // Stamped before any work starts, so a second call inside the window is dropped even
            // if the first one goes no further.
            lastClickTime = System.currentTimeMillis();
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                    // A disposed subscriber gets no value, so the consumer below never runs for
                    // it.
                    if (e.isDisposed()) {
                        return;
                    }
                    e.onNext(1);
                    e.onComplete();
                }

            }).subscribeOn(AndroidSchedulers.mainThread()).debounce(2000, TimeUnit.MICROSECONDS)
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {

                            MgLog.msg("线程  showLogin====" + Thread.currentThread());
                            // The listener is stored only when the value arrives, right before the
                            // login activity starts, replacing any earlier one.
                            loginListener = listener;
                            Intent intent = new Intent();
                            // The activity is named by a string from Constants, so this class
                            // holds no compile-time reference to it.
                            intent.setClassName(context, Constants.ACTIVITY_SDKMAINACTIVITY);
                            context.startActivity(intent);
                        }
                    });
        }
    }

    @Override
    public void setUserLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }


    /**
     * Epoch milliseconds of the last accepted guarded call; 0 until the first one.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    @Override
    public void showPay(final Context context, final double money, final String roleid, final String rolename, final String rolelevel, final String serverid, final String productname, final String attach, final String servername, final OnPayResultListenter listener) {
        // When nobody is logged in, only a toast appears and lastClickTime is left alone, so a
        // retry after login is not blocked.
        if (!UserManager.getInstance().isLogin()) {
            //未登录
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();

        } else {
            if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = System.currentTimeMillis();
                Observable.create(new ObservableOnSubscribe<Integer>() {

                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {

                        if (e.isDisposed()) {
                            return;
                        }
                        e.onNext(1);
                        e.onComplete();
                    }

                    // Milliseconds: the single value is then let through by onComplete on the main
                    // thread; a 2000 µs timer could fire first, on a computation thread, where the
                    // real-name check's dialog cannot be made.
                }).subscribeOn(AndroidSchedulers.mainThread()).debounce(2000, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                MgLog.msg("线程  showPay====" + Thread.currentThread());
                                // The result listener is stored before the real-name check, so it
                                // is in place by the time the pay activity opens.
                                PayPresenter.mOnPayResultListener = listener;
                                IsPayRealPopPresenter realNamePresenter = new IsPayRealPopPresenter();
                                realNamePresenter.isRealName(context, new OnInterfaceCalled() {
                                    @Override
                                    public void onCall(boolean isSuccess) {
                                        // The pay screen opens whatever value isSuccess has. money
                                        // goes in as a double extra and the other values as
                                        // strings.
                                        Intent intent = new Intent();
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_MONEY, money);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_ROLEID, roleid);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_ROLENAME, rolename);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_ROLELEVEL, rolelevel);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_PRODUCTNAME, productname);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_SERVERID, serverid);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_ATTACH, attach);
                                        intent.putExtra(PayPresenter.PAY.TAG_CHARGE_SERVERNAME, servername);
                                        intent.setClassName(context, Constants.ACTIVITY_PAYACTIVITY);
                                        context.startActivity(intent);
                                    }
                                });

                            }
                        });


            }
        }
    }

    @Override
    public void logout(final Context context) {
        // A new LogoutPresenter is made for each call; its callback is what clears local state.
        LogoutPresenter logoutPresenter = new LogoutPresenter();
        logoutPresenter.logout(context, new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                // Local logout and the listener run on every callback, whatever isSuccess says. The
                // null check covers callers that never set a logout listener.
                UserManager.getInstance().logout(context);
                if (SDKManagerPresenter.logoutListener != null)
                    logoutListener.onSuccess();
                hideFloatView();
            }
        });

    }

    @Override
    public void exit(Context context, final OnExitListener listener) {
        // Shares the 2-second guard with showLogin and showPay, so exit is ignored right after
        // either of them.
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = System.currentTimeMillis();
            // The dialog is built on mContext from init, not on the context argument, so init must
            // have run and recycle must not have cleared it.
            new ExitGameDialog(mContext, new ExitGameDialog.Callback() {
                @Override
                public void confirm() {
                    // The float view is hidden and listener told before System.exit(0), because
                    // nothing after it runs. listener must not be null.
                    hideFloatView();
                    listener.onSuccess();
                    System.exit(0);
                }
            }).show();
        }
    }

    @Override
    public void hideFloatView() {
        FloatView.getInstance().hideFloat();
    }

    @Override
    public void recycle(Context context) {
        // Logs the user out locally through UserManager only; it makes no LogoutPresenter call and
        // does not notify logoutListener.
        MgLog.msg("回收资源");
        UserManager.getInstance().logout(context);
        hideFloatView();
        // After this, exit has no context until init runs again.
        mContext = null;
    }

    @Override
    public void removeFloatView() {
        FloatView.getInstance().removeFloat();
    }

    @Override
    public void queryVerifiedInfo(final Context context,final OnVerifiedInfoCallback callback) {
        ReqIsVerified reqIsVerified = new ReqIsVerified();
        // The token comes from UserManager at call time; the request is sent even if it is empty.
        reqIsVerified.token = UserManager.getInstance().getToken(context);
        // TextUtils.isEmpty covers both null and "", so either falls back to
        // DeviceManager.agentid; a channel that is not a number makes parseInt throw before
        // anything is sent.
        if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
			/*渠道为空时使用默认渠道*/
            reqIsVerified.channel_id = DeviceManager.agentid;
        } else
            reqIsVerified.channel_id = Integer.parseInt(HumeSDK.getChannel(context));

        // The request runs on the io scheduler and both callbacks come back on the main thread, so
        // the callback may touch views.
        ServiceApi2.getInstance().verifyInfo(reqIsVerified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<VerifiedInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<VerifiedInfoEntity> response) {
                        // data is only dereferenced in the code == 1 branch, so a failure reply
                        // with no data still reaches requestFail.
                        VerifiedInfoEntity data = response.data;
                       // Only code 1 counts as success; any other server code, such as 0, goes to
                       // requestFail with the server's own code and message.
                       if(response.code==1){
                           VerifiedInfoResult verifiedInfoResult= new VerifiedInfoResult();
                           verifiedInfoResult.setCode(response.code);
                           verifiedInfoResult.setMsg(response.msg);
                           verifiedInfoResult.setTime(response.time);
                           VerifiedInfoResult.DataBean dataBean = new VerifiedInfoResult.DataBean();
                           dataBean.setAge(data.age);
                           dataBean.setBirthday(data.birthday);
                           dataBean.setIdcard(data.idcard);
                           dataBean.setSex(data.sex);
                           dataBean.setIs_verified(data.is_verified);
                           dataBean.setRealname(data.realname);
                           verifiedInfoResult.setData(dataBean);
                           callback.requestSucc(verifiedInfoResult);
                       }else{
                           callback.requestFail(response.code,response.msg);
                       }
                    }

                    @Override
                    public void onFail(String msg) {
                        // -99 marks a failure with no server code, such as a network error, so
                        // callers can tell it apart from server-side codes.
                        callback.requestFail(-99,msg);
                    }
                });
    }

    @Override
    public void initFloatView(Context context) {
        FloatView.getInstance().init(context);
    }

    @Override
    public void showFloatView(Context context) {
        // With nobody logged in, the float view is not shown; only a log line is written.
        if (!UserManager.getInstance().isLogin()) {
            MgLog.msg("没登录 不显示");
            return;
        }
        FloatView.getInstance().showFloat();
    }

    @Override
    public void setGameRoleInfo(Context context, String serverID, String serverName, String gameRoleName, String gameRoleID, String gameRoleBalance, String vipLevel, String gameRoleLevel, String partyName, String roleCreateTime, boolean createRole, OnUploadCallback callback) {
        // All arguments go through unchanged; callback receives the upload outcome from
        // OperationRoleInfoPresenter.
        OperationRoleInfoPresenter presenter = new OperationRoleInfoPresenter();
        presenter.operationRole(context, serverID, serverName, gameRoleName, gameRoleID, gameRoleBalance, vipLevel, gameRoleLevel, partyName, roleCreateTime, createRole, callback);
    }

}
