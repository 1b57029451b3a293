/*
 * Builds a two-tab pager: the first tab holds a GiftWelfareFragment and the second a
 * GiftCenterFragment. They are shown through a ViewPager2 with FragmentAdapter and kept in step
 * with the custom TabLayout. All setup happens in initFragment and relies on mContentView having
 * been inflated by getContentView.
 */
package com.telmeno.sdk.ui.gift;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.widget.tab.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftCenterPartFragment extends BaseFirstFragment {
    /**
     * Appended to on every initView call, so running initFragment twice would give four pages.
     */
    List<Fragment> fragments=new ArrayList<Fragment>();

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(),
                "layout", "wan58_layout_fragment_gift_center_part"), null);
        return mContentView;
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void initFragment() {
        initView();
    }

    private void initView() {
        // Titles and fragments are paired by index, so a new tab needs its title and its fragment
        // added at the same position.
        List<String> tabTitles=new ArrayList<>();
        tabTitles.add("福利客服");
        tabTitles.add("礼包列表");
        fragments.add(new GiftWelfareFragment());
        fragments.add(new GiftCenterFragment());

        TabLayout tabLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_tabLayout"));
        ViewPager2 viewPager2 = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_viewPager"));
        FragmentAdapter fragmentAdapter = new FragmentAdapter(this, fragments);
        tabLayout.initView(tabTitles);
        tabLayout.bindViewPager(viewPager2);
        viewPager2.setAdapter(fragmentAdapter);
    }

    @Override
    public void closePageFragment() {

    }

}
