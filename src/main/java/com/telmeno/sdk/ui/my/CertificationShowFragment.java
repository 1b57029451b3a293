/*
 * Shows the signed-in user's real name and ID card number, read from the UserManager singleton
 * when the fragment is set up. A back button asks the hosting FloatActivity to return to the
 * previous child fragment.
 */
package com.telmeno.sdk.ui.my;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class CertificationShowFragment extends BaseFirstFragment {
    @Override
    public void closePageFragment() {

    }

    @Override
    public View getContentView() {
        // Stores the inflated layout in mContentView as well as returning it, because initView
        // finds its child views through that field.
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_certification_show"), null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        initView();
    }

    @Override
    public void firstLoadData() {

    }

    private void initView() {
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_certification_back"));
        TextView nameView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_certification_name"));
        TextView idNumberView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_certification_id_number"));
        // These values are read once, at setup time, so the text does not change if the cached
        // user info is refreshed later.
        nameView.setText(UserManager.getInstance().getUserInfo().userInfo.realName);
        idNumberView.setText(UserManager.getInstance().getUserInfo().userInfo.idCard);
        // getContext() is cast to FloatActivity, so this fragment must be hosted there or a tap
        // throws ClassCastException.
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));
    }
}
