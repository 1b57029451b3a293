/*
 * Hosts the SDK login flow: onCreate sets the container layout and opens a first fragment chosen
 * from the stored login state. Activity results are forwarded to SDKManagerPresenter's static
 * listener. Pressing back from the root fragment reports a cancelled login.
 */
package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.mvp.presenter.SDKManagerPresenter;
import com.telmeno.sdk.util.MResource;
import com.w58.sdk.wan58.W58SDK;

public class SDKMainActivity extends BaseFragmentActivity {

    private void showLoginPage() {
        // A stored token with auto-login enabled opens AutoLoginFragment. A missing token, or
        // auto-login turned off, opens LoginUserNameFragment.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken(this))) {
            if (UserManager.getInstance().isAutoLogin(this)) {
                ViewManager.startFragment(this, "com.telmeno.sdk.ui.AutoLoginFragment");
            } else {
                ViewManager.startFragment(this, "com.telmeno.sdk.ui.LoginUserNameFragment");
            }
        } else {
            ViewManager.startFragment(this, "com.telmeno.sdk.ui.LoginUserNameFragment");
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManagerPresenter.activityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when the back stack is empty, so only then does the login
        // callback get code -10000 ("login cancelled"), before super finishes.
        if (W58SDK.onLoginCallback != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            W58SDK.onLoginCallback.onLoginFailure(-10000, "登录取消");
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_activity_sdkmain"));
        showLoginPage();
    }

}
