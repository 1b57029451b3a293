package com.telmeno.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.telmeno.sdk.PresenterManager;
import com.telmeno.sdk.mvp.Iface.IPayPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MResource;

/**
 * Pay screen, started by name with the charge_* extras. A thin shell: the presenter registered as
 * Constants.PRESENTER_PAY reads the extras and looks its views up on this activity.
 */
public class PayActivity extends BaseIPayNowActivity {
    private IPayPresenter mPresenter;

    @Override
    protected void initView() {
        setContentView(MResource.getIdByName(this, "layout", "wan58_layout_activity_pay"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the content view through initView, so the presenter finds its views.
        super.onCreate(savedInstanceState);
        mPresenter = (IPayPresenter) PresenterManager.getInstance(this).getPresenter(Constants.PRESENTER_PAY);
        mPresenter.onPCreate(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onPActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onPDestroy();
        super.onDestroy();
    }
}
