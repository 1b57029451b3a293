/*
 * Holds a gift screen with two tabs, titled 未过期 and 已过期, that page through ViewPager2 between the
 * type "1" and type "2" gift lists. The back icon asks the hosting FloatActivity to step back from
 * this child page.
 */
package com.telmeno.sdk.ui.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.tab.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyGiftFragment extends BaseFirstFragment {

    /**
     * The position of each fragment must match tabTitles: index 0 is MyGiftChild1Fragment under
     * the first title, and index 1 is MyGiftChild2Fragment under the second.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public View getContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_my_gift"),
                null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        initView();
    }

    private void initView() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("未过期");
        tabTitles.add("已过期");

        fragments.add(new MyGiftChild1Fragment());
        fragments.add(new MyGiftChild2Fragment());

        ImageView backView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_my_gift_back"));
        // The cast expects this fragment to be hosted in FloatActivity. Any other host would throw
        // ClassCastException on tap.
        backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((FloatActivity)getContext()).goChildFragmentBack();
            }
        }));
        TabLayout tabLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_tabLayout"));
        ViewPager2 viewPager2 = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_viewPager"));

        FragmentAdapter fragmentAdapter = new FragmentAdapter(this, fragments);

        // The tab bar gets its titles and the pager link here, and the pager's pages come from
        // fragmentAdapter built over the same two-entry list.
        tabLayout.initView(tabTitles);
        tabLayout.bindViewPager(viewPager2);
        viewPager2.setAdapter(fragmentAdapter);
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {

    }
}
