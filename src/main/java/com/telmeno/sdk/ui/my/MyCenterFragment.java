/*
 * Builds the player center screen: a column of rows for password, phone binding, real-name check,
 * account switching, agreements, customer service and system messages, most opening a child
 * fragment in the hosting FloatActivity. On setup it fetches user info through a UserInfoPresenter
 * and fills the phone, certification and unread-message rows from the UserManager singleton. A
 * broadcast on ConstantsAction.MY_ACTION repeats that fetch; its receiver is registered in
 * initFragment and removed in onDestroy. Switching account logs out remotely, clears local state,
 * notifies the SDK logout listener and closes the floating UI.
 */
package com.telmeno.sdk.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.constants.ConstantsAction;
import com.telmeno.sdk.dialog.LogoutDialog;
import com.telmeno.sdk.entity.UserInfo;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.presenter.SDKManagerPresenter;
import com.telmeno.sdk.mvp.presenter2.account.LogoutPresenter;
import com.telmeno.sdk.mvp.presenter2.my.UserInfoPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.ui.FloatView;
import com.telmeno.sdk.ui.my.message.MessageFragment;
import com.telmeno.sdk.ui.my.service.ServiceFragment;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.widget.NormalItemView;
import com.w58.sdk.utils.MLog;

public class MyCenterFragment extends BaseFirstFragment {
    private NormalItemView updatePasswordView;
    private NormalItemView bindPhoneView;
    private NormalItemView certificationView;
    private NormalItemView switchAccountView;
    private NormalItemView skypegmwcnView;
    private NormalItemView agreementView;
    private NormalItemView serviceView;
    private NormalItemView systemMsgView;//系统消息
    private UserInfoPresenter presenter;

    /**
     * 刷新用户信息广播
     **/
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Any matching broadcast reruns initData, which reuses the existing presenter and issues
        // another fetch.
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    @Override
    public void closePageFragment() {

    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_my_center"), null);
    }

    @Override
    public void initFragment() {
        // Order matters: initView fills the row fields that initUserMsgListener and initData's
        // callback use, and the receiver is registered last, after the rows are set up.
        initView();
        initUserMsgListener();
        initData();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initFragment and detaches the presenter that initData
        // created there.
        unregisterReceiver();
        presenter.detachView();
    }

    private void initData() {
        // Created lazily so repeated refreshes from the broadcast share one presenter attached to
        // this fragment.
        if (presenter == null) {
            presenter = new UserInfoPresenter();
            presenter.attachView(this);
        }
        presenter.getUserInfo(new OnInterfaceCalled() {
            @Override
            public void onCall(boolean isSuccess) {
                // On success the rows are filled from UserManager's cached user info rather than
                // from the callback; on failure nothing is updated and the rows keep their
                // previous text. systemMessageCount drives the red dot on the message row.
                if (isSuccess) {
                    UserInfo userInfo = UserManager.getInstance().getUserInfo().userInfo;
                    bindPhoneView.setContent(userInfo.mobile);
                    certificationView.setContent(userInfo.isVisitor);
                    systemMsgView.setRedDot(UserManager.getInstance().getUserInfo().systemMessageCount);
                }
            }
        });
    }


    @Override
    public void firstLoadData() {

    }

    private void initUserMsgListener() {
        updatePasswordView.load("修改密码", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new UpdatePasswordFragment());
            }
        });
        bindPhoneView.load("绑定手机", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                // TextUtils.isEmpty treats both null and an empty string as no phone bound, so
                // either case opens the bind screen; any other value opens the rebind screen.
                if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().userInfo.mobile)) {
                    ((FloatActivity) getContext()).goChildFragmentForWord(new BindPhoneFragment());
                } else {
                    ((FloatActivity) getContext()).goChildFragmentForWord(new RebindPhoneFragment());
                }
            }
        });
        certificationView.load("实名认证", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new CertificationShowFragment());
            }
        });
        switchAccountView.load("切换账号", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                // Logout starts only after the user confirms in LogoutDialog.
                new LogoutDialog(getContext(), new LogoutDialog.Callback() {
                    @Override
                    public void confirm() {
                        new LogoutPresenter().logout(getContext(), new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                // isSuccess is not checked, so local logout, the listener
                                // callback, hiding the float view and close() run whatever the
                                // remote logout reports. logoutListener is static and may be
                                // unset, hence the null check.
                                UserManager.getInstance().logout(getContext());
                                if (SDKManagerPresenter.logoutListener != null)
                                    SDKManagerPresenter.logoutListener.onSuccess();
                                MLog.msg("切换账号");
                                FloatView.getInstance().hideFloat();
                                close();
                            }
                        });
                    }
                }).show();
            }
        });
        // This row is hidden and gets no label or listener.
        skypegmwcnView.setVisibility(View.GONE);
        agreementView.load("关于我们", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new MyAgreementFragment());
            }
        });
        serviceView.load("客服中心", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new ServiceFragment());
            }
        });
    }

    private void initView() {
        systemMsgView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_system_msg_view"));
        updatePasswordView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_update_password_view"));
        bindPhoneView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_bind_phone_view"));
        certificationView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_certification_view"));
        switchAccountView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_switch_account_view"));
        skypegmwcnView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_skypegmwcn_view"));
        agreementView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_agreement_view"));
        serviceView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_service_view"));
        // The message row is set up here rather than in initUserMsgListener; tapping it opens
        // MessageFragment.
        systemMsgView.load("系统消息", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new MessageFragment());
            }
        });
    }


    /**
     * 刷新用户信息广播 注册
     **/
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConstantsAction.MY_ACTION);
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver,
        // so only this app's MY_ACTION broadcasts trigger a refresh.
        ContextCompat.registerReceiver(getContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 刷新用户信息广播 解注册
     **/
    private void unregisterReceiver() {
        // Uses the same getContext() as registration; calling this without a prior
        // registerReceiver would throw IllegalArgumentException.
        getContext().unregisterReceiver(receiver);
    }
}
