/*
 * Drives a username/password login screen hosted in a fragment, acting as the view for a
 * UserPresenter. onCreateView stores the fragment and root view, binds the widgets and their
 * listeners, and fills the username field from locally saved accounts. It then attaches the
 * UserPresenter and asks it for remote config, which decides whether third-party login buttons
 * appear. Password login goes to UserPresenter.login. QQ login runs through LoginListener, then
 * getUnionId, then UserPresenter.thirdLogin, with activity results reaching the Tencent SDK
 * through a static listener on SDKManagerPresenter. onDestroy reports an unfinished login and
 * detaches from the UserPresenter.
 */
package com.telmeno.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telmeno.sdk.mvp.Iface.IBaseView;
import com.telmeno.sdk.LoginQqManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.adapter.UserAdapter;
import com.telmeno.sdk.bean.account.ConfigBean;
import com.telmeno.sdk.bean.account.UserNumberEntity;
import com.telmeno.sdk.listener.OnActivityResultListener;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.Iface.ILoginUserNameFragmentPresenter;
import com.telmeno.sdk.mvp.presenter2.account.UserPresenter;
import com.telmeno.sdk.ui.PopupWindowHistoryUserName;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.DesUtil;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.util.MgLog;
import com.telmeno.sdk.view.OnClick;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Holds the widgets found by initView; every method after onCreateView assumes these fields are
 * set.
 */
public class LoginUserNameFragmentPresenter implements IViewContract.IUserView, ILoginUserNameFragmentPresenter, IBaseView {
    private UserPresenter mUserPresenter;
    private EditText mUsernameEt;
    private EditText mPasswordEt;
    private UserAdapter mUserAdapter;
    private ConfigBean configBean;
    private View mRootView;
    private Button mLoginBtn;
    private CheckBox agreementCb;
    private ImageView loginWx, loginQq;
    private LoginListener mListener;
    private PopupWindowHistoryUserName mHistoryUserWindow;
    private LinearLayout otherHintLl, otherLoginLl;
    private Space space;
    private Fragment mFragment;

    @Override
    public void onCreateView(Fragment fragment, View view, Bundle savedInstanceState) {
        mRootView = view;
        // mFragment must be set before initView runs, because initView resolves resource ids
        // through mFragment.getActivity() rather than through its fragment parameter.
        mFragment = fragment;
        initView(fragment, view);
        // The UserPresenter is created after initView; the listeners wired there only use it when
        // clicked, so it exists by then.
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        getConfig(view.getContext());
    }

    /**
     * Trims both fields before checking them; the password bounds are inclusive, so a trimmed
     * length equal to either bound passes. The agreement checkbox is not part of this test; it is
     * checked separately when login is clicked.
     */
    private boolean accountEnable() {
        return !TextUtils.isEmpty(mUsernameEt.getText().toString().trim()) && mPasswordEt.getText().toString().trim().length() >= UserPresenter.MIN_PWD_SIZE && mPasswordEt.getText().toString().trim().length() <= UserPresenter.MAX_PWD_SIZE;
    }


    private void clearCurrentAccountContent() {
        mUsernameEt.setText("");
        mPasswordEt.setText("");
    }

    /**
     * Builds popup entries that carry only the username and the adapter index as id, so a popup
     * position maps straight back to the adapter. For example, three saved accounts become ids
     * "0", "1" and "2".
     */
    private List<UserNumberEntity> convertEntity(UserAdapter adapter) {
        List<UserNumberEntity> entities = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            UserNumberEntity entity = new UserNumberEntity();
            entity.username = adapter.getItem(i).username;
            entity.id = String.valueOf(i);
            entities.add(entity);
        }
        return entities;
    }

    private void getConfig(final Context context) {
        mUserPresenter.getConfig(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                // On failure nothing changes, so the other-login rows, the space and both buttons
                // keep their visibility from the layout.
                if (isSuccess) {
                    configBean = (ConfigBean) data;
                    // The hint row, the login row and the spacer are shown as alternatives: the
                    // spacer fills the gap only when both third-party options are off.
                    if (configBean.isOpenQqLogin() || configBean.isOpenWxLogin()) {
                        otherHintLl.setVisibility(View.VISIBLE);
                        otherLoginLl.setVisibility(View.VISIBLE);
                        space.setVisibility(View.GONE);
                    } else {
                        otherHintLl.setVisibility(View.GONE);
                        otherLoginLl.setVisibility(View.GONE);
                        space.setVisibility(View.VISIBLE);
                    }
                    if (configBean.isOpenQqLogin()) {
                        LoginQqManager.getInstance().initLogin(context);
                        // mListener is only created when QQ login is open; the QQ button is hidden
                        // otherwise, so its click handler is not expected to see a null listener.
                        mListener = new LoginListener();
                    }
                    loginQq.setVisibility(configBean.isOpenQqLogin() ? View.VISIBLE : View.GONE);
                    loginWx.setVisibility(configBean.isOpenWxLogin() ? View.VISIBLE : View.GONE);
                    // Stores the WeChat app id in a shared static so other SDK code can read it.
                    Constants.WX_APP_ID = configBean.wx_apppid;
                }
            }
        });
    }


    /**
     *  get local user..
     */
    private void getLocalUser() {

        // A fresh adapter is built on each call, so calling this again after a delete reloads the
        // saved list from storage.
        mUserAdapter = new UserAdapter();
        mUserAdapter.prepare( getContext() );


        //default first user..
        if ( mUserAdapter.getCount() > 0 ) {
            // Fills both fields from the first saved account, which also fires the text watchers
            // and updates the login button.
            setUserName(0);

        MgLog.msg("历史账号数量" + mUserAdapter.getCount());
        // The drop-down arrow and its touch handler appear only when there is more than one saved
        // account, since with one account the field already holds it.
        if (mUserAdapter.getCount() > 1) {
            Drawable drawable = mFragment.getResources().getDrawable(MResource.getIdByName(mFragment.getActivity(), "drawable", "wan58_ic_arrow_down"));
            mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mUsernameEt.setOnTouchListener(new View.OnTouchListener() {
                // Kept inside the listener instance, so the last chosen row stays highlighted each
                // time the popup is reopened.
                private int defaultPosition = 0;

                private boolean isClickRightIcon(MotionEvent motionEvent) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A touch counts
                    // only when its x lies within that drawable's width from the right edge. For
                    // example, with a 300px field and a 40px arrow, x must exceed 260.
                    return motionEvent.getX() > mUsernameEt.getWidth() - mUsernameEt.getCompoundDrawables()[2].getBounds().width();
                }

                private int getParentWidthByView(EditText editText) {
                    return ((ViewGroup) editText.getParent()).getMeasuredWidth();
                }

                private boolean isCurrentAccount(UserNumberEntity userNumberEntity) {
                    MgLog.msg(String.format("：%s %s", userNumberEntity.username, mUsernameEt.getText()));
                    return userNumberEntity.username.contentEquals(mUsernameEt.getText().toString());
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes only the release on the arrow; any other touch
                    // returns false so the EditText still handles focus and cursor placement.
                    if (event.getAction() == MotionEvent.ACTION_UP && isClickRightIcon(event)) {
                        mHistoryUserWindow = new PopupWindowHistoryUserName(getContext());
                        // The popup is as wide as the field's parent and drops down beneath that
                        // parent, so it lines up with the whole input row.
                        mHistoryUserWindow.setWidth(getParentWidthByView(mUsernameEt));
                        List<UserNumberEntity> entities = convertEntity(mUserAdapter);
                        mHistoryUserWindow.load(entities, defaultPosition, new PopupWindowHistoryUserName.Callback() {
                            @Override
                            public void callback(UserNumberEntity userEntity, int position) {
                                // Picking the account already in the field changes nothing, and
                                // defaultPosition keeps its earlier value.
                                if (isCurrentAccount(userEntity)) {
                                    return;
                                }
                                defaultPosition = position;
                                setUserName(position);
                            }

                            @Override
                            public void onDeleteCallback(UserNumberEntity userEntity, int position) {
                                // If the deleted account is the one being shown, both fields are
                                // cleared before it is removed, so no stale password stays behind.
                                if (isCurrentAccount(userEntity)) {
                                    clearCurrentAccountContent();
                                    MgLog.msg("删除输入框内容");
                                }
                                mUserAdapter.remove(getContext(), position, userEntity.username);
                                // Once at most one account remains, getLocalUser rebuilds the
                                // adapter and refills or clears the arrow. It does not remove a
                                // handler it did not install, so the touch listener is cleared
                                // afterwards.
                                if (mUserAdapter.getCount() <= 1) {
                                    getLocalUser();
                                    mUsernameEt.setOnTouchListener(null);
                                }
                            }
                        });
                        mHistoryUserWindow.showAsDropDown((View) mUsernameEt.getParent());

                        return true;
                    }
                    return false;
                }
            });
        } else {
            mUsernameEt.setCompoundDrawables(null, null, null, null);
        }
        }else {
            mUsernameEt.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Passwords are stored encoded and decoded with DesUtil before display. If decoding throws,
     * the stored string is put in the field unchanged.
     */
    private void setUserName(int position) {
        mUsernameEt.setText(mUserAdapter.getItem(position).username);
        String password = mUserAdapter.getItem(position).password;
        try {
            password = DesUtil.decode(DesUtil.toHex(DesUtil.keyValue), password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPasswordEt.setText(password);
        MgLog.msg("getLocalUser: " + mUserAdapter.getItem(0).username);
    }

    private void initView(final Fragment fragment, View view) {
        // Every view and drawable id is looked up by resource name through MResource at runtime
        // instead of through generated R constants.
        mUsernameEt = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_usernamelogin_et_username"));
        mPasswordEt = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_usernamelogin_et_password"));
        mLoginBtn = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_btn_usernamelogin_login"));
        LinearLayout quickRegisterLl = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_usernamelogin_layout_phone"));
        otherHintLl = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_other_hint_ll"));
        otherLoginLl = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_other_login_ll"));
        loginWx = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_login_wx"));
        loginQq = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_login_qq"));
        space = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_space"));
        TextView toRegisterTv = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_login_tv_toregister"));
        agreementCb = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_usernamelogin_iv_autologin"));
        // The checkbox draws its state through its background image, starting with the unchecked
        // image; the change listener in initListener swaps it.
        agreementCb.setBackgroundResource(MResource.getIdByName(mFragment.getActivity(), "drawable", "wan58_image_login_noselect"));
        TextView forgetPwdTv = view.findViewById(MResource.getIdByName(mFragment.getActivity(), "id", "wan58_id_login_tv_forgetpwd"));
        // Masks the password field, including text filled in from saved accounts.
        mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mLoginBtn.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every login path (password, WeChat and QQ) is blocked with a toast until the
                // agreement checkbox is ticked.
                if (!isCheckedAgreement()) {
                    showToast("请先阅读协议,同意并勾选协议");
                    return;
                }
                // Sends the trimmed credentials, the same values that accountEnable checked, to
                // the UserPresenter.
                mUserPresenter.login(mFragment.getActivity(), true, mUsernameEt.getText().toString().trim(), mPasswordEt.getText().toString().trim());
            }
        }));
        toRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation hands the current fragment and a fragment constant to ViewManager;
                // the two register entries and forgot-password differ only in that constant.
                ViewManager.startFragmentAddToBack(fragment, Constants.FRAGMENT_REGISTER);
            }
        });
        quickRegisterLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.startFragmentAddToBack(fragment, Constants.FRAGMENT_REGISTERPHONE);
            }
        });
        forgetPwdTv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewManager.startFragmentAddToBack(fragment, Constants.FRAGMENT_FORGET_PASSWORD);
            }
        }));
        loginWx.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckedAgreement()) {
                    showToast("请先阅读协议,同意并勾选协议");
                    return;
                }
                loginWx();
            }
        }));
        loginQq.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckedAgreement()) {
                    showToast("请先阅读协议,同意并勾选协议");
                    return;
                }
                // getContext returns the host activity, so this cast holds while the fragment is
                // attached.
                LoginQqManager.getInstance().login((Activity) getContext(), mListener);
            }
        }));
        // Listeners are registered before getLocalUser fills the fields, so the prefill runs
        // through the text watchers and enables the login button when a saved account is valid.
        initListener();
        getLocalUser();
    }

    private boolean isCheckedAgreement() {
        return agreementCb.isChecked();
    }

    private void loginWx() {
    }

    private void initListener() {
        // Replaces a shared static hook, so the most recently created presenter receives activity
        // results. They are passed to the Tencent SDK only after a Tencent instance exists, and
        // they are delivered to mListener.
        SDKManagerPresenter.activityResultListener = new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (LoginQqManager.getInstance().getTencent() != null) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
                }
            }
        };
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementCb.setBackgroundResource(MResource.getIdByName(mFragment.getActivity(), "drawable", "wan58_image_login_select"));
                } else {
                    agreementCb.setBackgroundResource(MResource.getIdByName(mFragment.getActivity(), "drawable", "wan58_image_login_noselect"));
                }
                // Toggling the checkbox also re-evaluates the login button state from the fields.
                mLoginBtn.setEnabled(accountEnable());
            }
        });
        mUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both text watchers re-evaluate the button on each edit, so it follows the fields
                // as the user types.
                mLoginBtn.setEnabled(accountEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mLoginBtn.setEnabled(accountEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void showToast(String msg) {
        // Uses the root view's context, which stays usable even when getContext would return null
        // for a detached fragment.
        Toast.makeText(mRootView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        // Closing ends the whole host activity, not just this fragment.
        mFragment.getActivity().finish();
    }

    @Override
    public void showErr() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String tip) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        // Returns null once the fragment is detached from its activity.
        return mFragment.getActivity();
    }

    /**
     * Receives the result of QQ authorisation and turns the returned token into a union id lookup.
     */
    public class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            showToast("授权成功！");
            JSONObject loginObject = (JSONObject) response;
            try {
                // A missing openid, access_token or expires_in throws JSONException, which is only
                // printed, so the flow stops before getUnionId.
                String openid = loginObject.getString("openid");
                String accessToken = loginObject.getString("access_token");
                String expiresIn = loginObject.getString("expires_in");
                // onDestroy detaches this view, so it is reattached here to make sure the later
                // thirdLogin call can report back to this presenter.
                if (!mUserPresenter.isViewAttached()) {
                    mUserPresenter.attachView(LoginUserNameFragmentPresenter.this);
                }
                Tencent tencent = LoginQqManager.getInstance().getTencent();
                tencent.setOpenId(openid);
                // The token must be set on the shared Tencent instance before getQQToken, since
                // UnionInfo is built from that token.
                tencent.setAccessToken(accessToken, expiresIn);
                QQToken qqToken = tencent.getQQToken();
                getUnionId(qqToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            showToast("授权取消！");
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("qqLogin", "uiError:" + uiError.toString());
            Log.e("qqLogin", "uiError.errorCod:" + uiError.errorCode);
            Log.e("qqLogin", "uiError.errorMessage:" + uiError.errorMessage);
            Log.e("qqLogin", "uiError.errorMessage:" + uiError.errorDetail);
            showToast("授权警告！");
        }

        @Override
        public void onWarning(int code) {
            showToast("授权警告！" + code);
        }
    }

    private void getUnionId(QQToken qqToken) {
        UnionInfo unionInfo = new UnionInfo(mRootView.getContext(), qqToken);
        unionInfo.getUnionId(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A null response ends the flow silently, with no toast.
                if (response == null) {
                    return;
                }
                JSONObject unionObject = (JSONObject) response;
                try {
                    String unionid = unionObject.getString("unionid");
                    // Logs in through the UserPresenter with the union id and the fixed type
                    // argument "2".
                    mUserPresenter.thirdLogin(true, unionid, "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                showToast("授权出错！");
            }

            @Override
            public void onCancel() {
                showToast("授权取消！");
            }

            @Override
            public void onWarning(int code) {
                showToast("授权警告！");
            }
        });
    }

    /**
     * Intentionally empty here; activity results reach the SDK through the static hook set in
     * initListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        // Leaving the screen without a logged-in user reports error code -100 with "exit login" to
        // the shared login listener, if one is registered.
        if (!UserManager.getInstance().isLogin()) {
            if (SDKManagerPresenter.loginListener != null) {
                SDKManagerPresenter.loginListener.onError(-100, "exit login");
            }
        }
        // Detaching last means the error report above happens while this presenter is still
        // attached.
        mUserPresenter.detachView();
    }
}
