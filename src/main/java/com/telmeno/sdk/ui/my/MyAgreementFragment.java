/*
 * Lists four agreement and information rows; tapping one opens an AgreementDetailsFragment through
 * the hosting FloatActivity, given a display title and a key string. initFragment looks up the
 * views first and attaches the click handlers second, and a back button pops the current child
 * fragment.
 */
package com.telmeno.sdk.ui.my;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.NormalItemView;

public class MyAgreementFragment extends BaseFirstFragment {
    private NormalItemView privacyAgreementView;
    private NormalItemView userAgreementView;
    private NormalItemView privacyAppView;
    private NormalItemView antiAddictionAgreementView;

    @Override
    public void closePageFragment() {

    }

    @Override
    public View getContentView() {
        // The inflated view is only returned here, not stored; initView still reads mContentView,
        // so that field must already hold this layout when initFragment runs.
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_my_agreement"), null);
    }

    @Override
    public void initFragment() {
        // initView must run before initListener, since initListener calls load on the fields that
        // initView fills; reversed, those fields would still be null.
        initView();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void firstLoadData() {

    }

    private void initListener() {
        // Each row gets its label, an empty second text and a listener; the same title string is
        // passed on to the detail fragment, paired with a key such as privacy_agreement.
        privacyAgreementView.load("隐私协议", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new AgreementDetailsFragment("隐私协议", "privacy_agreement"));
            }
        });
        userAgreementView.load("用户协议", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new AgreementDetailsFragment("用户协议", "user_agreement"));
            }
        });
        antiAddictionAgreementView.load("网络防沉迷相关规则", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new AgreementDetailsFragment("网络防沉迷相关规则", "anti_addiction_agreement"));
            }
        });
        privacyAppView.load("APP备案信息", "", new NormalItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                ((FloatActivity) getContext()).goChildFragmentForWord(new AgreementDetailsFragment("APP备案信息", "privacy_app_agreement"));
            }
        });

    }

    /**
     * Every view is resolved by resource name through MResource at runtime, so a renamed layout id
     * would leave the matching field null.
     */
    private void initView() {
        privacyAgreementView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_privacy_agreement"));
        userAgreementView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_user_agreement"));
        privacyAppView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_privacy_app"));
        antiAddictionAgreementView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_anti_addiction_agreement"));
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_agreement_back"));
        // The click listener is passed through OnClick.setOnClickListener before being set; the
        // cast to FloatActivity requires that host activity.
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));
    }
}
