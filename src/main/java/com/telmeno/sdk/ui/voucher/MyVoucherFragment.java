/*
 * Shows the user's vouchers in three tabs (unused, used, expired), each backed by its own child
 * fragment inside a ViewPager2 driven by a custom TabLayout. The back button pops the parent page
 * stack. The convert button opens a dialog whose code goes to MyVoucherPresenter; on success the
 * dialog closes and only the first tab reloads. initFragment builds the views before creating the
 * presenter, and onDestroy detaches it.
 */
package com.telmeno.sdk.ui.voucher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.base.sdk.base.BaseFirstFragment;
import com.base.sdk.base.BaseHViewPagerFragment;
import com.telmeno.sdk.dialog.VoucherConvertDialog;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.presenter2.voucher.MyVoucherPresenter;
import com.telmeno.sdk.ui.gift.FragmentAdapter;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.tab.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherFragment extends BaseFirstFragment {

    private MyVoucherPresenter presenter;
    /**
     * Order must match the title list built in initView: page i gets title i.
     */
    List<Fragment> fragments = new ArrayList<>();

    private void initData() {
        presenter = new MyVoucherPresenter();
        presenter.attachView(this);
    }

    @Override
    public View getContentView() {
        // Stored in mContentView because initView looks up every child view through this field.
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_my_voucher"), null);
        return mContentView;
    }

    private void initView() {
        List<String> list = new ArrayList<>();
        list.add("未使用");
        list.add("已使用");
        list.add("已失效");
        // Kept as a final local so the convert callback can refresh it; a converted voucher starts
        // out unused, so the other tabs are left alone.
        final MyVoucherChild1Fragment myVoucherChild1Fragment = new MyVoucherChild1Fragment();
        fragments.add(myVoucherChild1Fragment);
        fragments.add(new MyVoucherChild2Fragment());
        fragments.add(new MyVoucherChild3Fragment());
        //返回
        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_my_voucher_back"));
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseHViewPagerFragment) getParentFragment()).goBack();
            }
        }));
        //兑换
        TextView convertTv = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_convert_voucher"));
        convertTv.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final VoucherConvertDialog dialog = new VoucherConvertDialog(getContext());
                dialog.setCallback(new VoucherConvertDialog.Callback() {
                    @Override
                    public void confirm(String code) {
                        presenter.voucherConvert(code, new OnInterfaceCalled() {
                            @Override
                            public void onCall(boolean isSuccess) {
                                // On failure nothing happens here, so the dialog stays open for
                                // another attempt.
                                if (isSuccess) {
                                    showToast("兑换成功");
                                    dialog.dismiss();
                                    myVoucherChild1Fragment.refresh();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        }));
        final TabLayout tabLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_tabLayout"));
        final ViewPager2 viewPager = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_viewPager"));
        // The tabs get their titles and are bound to the pager before the adapter supplies the
        // three pages.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this, fragments);
        tabLayout.initView(list);
        tabLayout.bindViewPager(viewPager);
        viewPager.setAdapter(fragmentAdapter);
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void initFragment() {
        // Listeners touch presenter only when clicked, so creating it after the views is enough.
        initView();
        initData();
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view reference held by the presenter.
        presenter.detachView();
    }
}
