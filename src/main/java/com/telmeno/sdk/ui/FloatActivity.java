/*
 * Shows the SDK's floating menu screen: a strip of menu items beside a ViewPager of content pages,
 * with the user name and platform balance above them. onCreate chooses the landscape or portrait
 * layout from Constants.SCREEN_TYPE, then runs initView, initData, initFragment and initListener
 * in that order, because each step uses views or lists that the earlier steps filled. The menu
 * comes from a fixed list of titles, with 红包 added when an asset flag reads "true", and each title
 * that has a page gets a fragment. Menu taps and pager swipes both go through setIndexSelected,
 * which keeps the highlighted item, mIndex and the pager in step, while onPageSelected closes the
 * old page and loads the new one. Child pages push and pop inner fragments through
 * goChildFragmentForWord and goChildFragmentBack, and cancelActivity closes the screen.
 */
package com.telmeno.sdk.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.base.sdk.base.BaseHViewPagerFragment;
import com.base.sdk.widget.FragmentViewPagerAdapter;
import com.base.sdk.widget.HorizontalViewPager;
import com.base.sdk.widget.VerticalViewPager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.pay.PlatformBean;
import com.telmeno.sdk.constants.Constants;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.mvp.model.ScreenType;
import com.telmeno.sdk.mvp.presenter2.pay.PlatformMoneyPresenter;
import com.telmeno.sdk.ui.activity.ActivityMainFragment;
import com.telmeno.sdk.ui.gift.GiftMainFragment;
import com.telmeno.sdk.ui.my.MyMainFragment;
import com.telmeno.sdk.ui.pay.PayMainFragment;
import com.telmeno.sdk.ui.water.WaterMainFragment;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.FloatItemInfo;
import com.telmeno.sdk.widget.FloatItemInfoPort;
import com.telmeno.sdk.widget.MainMenuItemPortView;
import com.telmeno.sdk.widget.MainMenuItemView;
import com.w58.sdk.utils.FileUtil;

import java.util.ArrayList;

/**
 * Two numbering schemes meet here: menu items are addressed by their position in mMenuItemLists,
 * and pages by their index in mFragments. mMenuPages translates the first into the second, and
 * mIndex and mIndexOld hold page indices.
 */
public class FloatActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private RelativeLayout topView;
    /**
     * MainMenuItemView list
     */
    private ArrayList<MainMenuItemView> mMainMenuItemViewList;
    /**
     * MainMenuItemView list port
     */
    private ArrayList<MainMenuItemPortView> mMainMenuItemPortViewList;
    /**
     * 菜单列表
     */
    private ArrayList<FloatItemInfo> mMenuItemLists;
    /**
     * viewPager主页面
     */
    private ViewPager mViewPager;
    /**
     * 菜单栏布局
     */
    private LinearLayout mBodyMenuItem;
    /**
     * 内容页的fragment
     */
    private ArrayList<Fragment> mFragments;
    /**
     * 每个菜单项的页面角标，没有页面的为 -1
     */
    private ArrayList<Integer> mMenuPages;
    /**
     * 前一个fragment
     */
    private int mIndexOld = 0;
    /**
     * 当前指定的fragment
     */
    private int mIndex = 0;
    /**
     * 悬浮窗View
     */
    private View mRootView;
    /**
     * Holds the menu position of 客服中心, not a page index, so showGiftMainFragment can pass it
     * straight to setIndexSelected; it stays -1 when no such item exists.
     */
    private int giftMainFragmentIndex = -1;
    /**
     * Found in initView; the balance callback in initData writes to it, so initView must run
     * first.
     */
    private TextView moneyView;
    /**
     * Created and attached in initData and detached in onDestroy.
     */
    private PlatformMoneyPresenter presenter;

    /**
     * Initialization data
     */
    private void initData() {
        mMenuItemLists = new ArrayList<>();
        if (Constants.SCREEN_TYPE == ScreenType.SCREEN_LAND) {
            initMenuLand();
        } else {
            initMenuPort();
        }
        presenter = new PlatformMoneyPresenter();
        presenter.attachView(this);
        // The balance reaches the callback below, which relies on moneyView that initView has
        // already looked up.
        presenter.platformMoney(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                if (isSuccess) {
                    PlatformBean platformBean = (PlatformBean) data;
                    // Parsing to double changes the text, e.g. "100" shows as "余额：100.0" and
                    // "12.5" as "余额：12.5"; an amount that is null or not numeric throws here.
                    // Nothing is shown when isSuccess is false.
                    moneyView.setText(String.format("余额：%s", Double.parseDouble(platformBean.amount)));
                }
            }
        });
    }

    /**
     * Initialization Fragment
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        // Titles with no branch below, such as 红包, add no page, so mFragments can be shorter than
        // mMenuItemLists and later pages sit one index lower than their menu position; mMenuPages
        // gives each menu position its page index.
        mMenuPages = new ArrayList<>();
        for (int i = 0; mMenuItemLists != null && i < mMenuItemLists.size(); i++) {
            FloatItemInfo floatItemInfo = mMenuItemLists.get(i);
            Fragment fragment;
            // Holds the page count before this item, so a branch that adds a fragment gives it
            // this index and a title with no branch leaves the count unchanged.
            int page = mFragments.size();
            if ("我的".equals(floatItemInfo.getTitle())) {
                fragment = new MyMainFragment();
                ((MyMainFragment) fragment).initFragment();
                mFragments.add(fragment);
            } else if ("客服中心".equals(floatItemInfo.getTitle())) {
                fragment = new GiftMainFragment();
                ((GiftMainFragment) fragment).initFragment();
                mFragments.add(fragment);
                // Records the menu position i rather than the page index, because setIndexSelected
                // maps menu positions to pages itself.
                giftMainFragmentIndex = i;
            } else if ("订单".equals(floatItemInfo.getTitle())) {
                fragment = new WaterMainFragment();
                ((WaterMainFragment) fragment).initFragment();
                mFragments.add(fragment);
            } else if ("充值".equals(floatItemInfo.getTitle())) {
                fragment = new PayMainFragment();
                ((PayMainFragment) fragment).initFragment();
                mFragments.add(fragment);
            } else if ("活动".equals(floatItemInfo.getTitle())) {
                fragment = new ActivityMainFragment();
                ((ActivityMainFragment) fragment).initFragment();
                mFragments.add(fragment);
            }
            // For example, a portrait menu with 红包 runs 我的, 客服中心, 活动, 订单, 红包, 充值 and yields
            // mMenuPages [0,1,2,3,-1,4]. Without 红包, landscape yields [0,1,2,3,4].
            mMenuPages.add(mFragments.size() > page ? page : -1);
        }
        FragmentViewPagerAdapter fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager());
        // The title list is empty, so the adapter gets no page titles.
        fragmentViewPagerAdapter.setItems(mFragments, new ArrayList<String>());
        mViewPager.setAdapter(fragmentViewPagerAdapter);
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe turns the pager without setIndexSelected: it goes through it here, so the
                // menu highlight, mIndex and mIndexOld follow the page swiped to.
                if (position != mIndex) {
                    // indexOf finds the menu position whose page is this one; with the portrait 红包
                    // menu above, swiping to page 4 gives indexOf(4) = 5, the 充值 item.
                    setIndexSelected(mMenuPages.indexOf(position));
                }
                // Each page is cast to BaseHViewPagerFragment. A failed cast or a bad index is
                // only printed, and the page change still stands.
                try {
                    BaseHViewPagerFragment oldFragment = (BaseHViewPagerFragment) mFragments.get(mIndexOld);
                    BaseHViewPagerFragment selectedFragment = (BaseHViewPagerFragment) mFragments.get(position);
                    // On a tap, setIndexSelected set mIndexOld before moving the pager, so the
                    // page being left is closed and the new page loads its data.
                    oldFragment.closePageFragment();
                    selectedFragment.firstLoadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts on page 0, which matches mIndex's initial value and the first menu item that
        // initMenuLand and initMenuPort highlight.
        mViewPager.setCurrentItem(0);
    }

    private void initMenuLand() {
        // 我的
        mMenuItemLists.add(new FloatItemInfo(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_my"), "我的", 0));
        // 客服中心
        mMenuItemLists.add(new FloatItemInfo(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_gift"), "客服中心", 1));
        // 活动
        mMenuItemLists.add(new FloatItemInfo(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_unchecked"), "活动", 2));
        // 订单
        mMenuItemLists.add(new FloatItemInfo(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_running_water"), "订单", 3));
        // 充值
        mMenuItemLists.add(new FloatItemInfo(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_pay"), "充值", 4));
        // 红包
        if (TextUtils.equals(FileUtil.assetFileName(getContext(), "isHongBao"), "true")) {
            // The item appears in the menu, but initFragment gives it no page. Its position 5
            // equals its index in the list.
            mMenuItemLists.add(new FloatItemInfo(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_hongbao"), "红包", 5));
        }
        // Initialization MainMenuItemView list
        mMainMenuItemViewList = new ArrayList<>();

        for (int i = 0; i < mMenuItemLists.size(); i++) {
            MainMenuItemView mainMenuItemView = new MainMenuItemView(this, mMenuItemLists.get(i));
            mainMenuItemView.setMainMenuItemClickListener(new MainMenuItemView.MainMenuItemClickListener() {
                @Override
                public void onItemClick(FloatItemInfo floatItemInfo) {

                    // Positions 0 to 5 are assigned in list order, so each one also indexes
                    // mMainMenuItemViewList and mMenuPages.
                    setIndexSelected(floatItemInfo.getPosition());
                }
            });
            // Only the first item starts highlighted, matching the starting page 0.
            if (i == 0) {
                mainMenuItemView.reSetItemMenuStyleToTrue();
            } else {
                mainMenuItemView.reSetItemMenuStyle();
            }
            mMainMenuItemViewList.add(mainMenuItemView);
            mBodyMenuItem.addView(mainMenuItemView);
        }
    }

    private void initMenuPort() {
        // 我的
        mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_my_checked"),
                MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_my_unchecked"),
                "我的", 0));

        // 客服中心
        mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_gift_checked"),
                MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_gift_unchecked"),
                "客服中心", 1));

        // 活动
        mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_activity_checked"),
                MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_activity_unchecked"),
                "活动", 2));

        // 流水
        mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_running_water_checked"),
                MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_running_water_unchecked"),
                "订单", 3));

        // 红包
        if (TextUtils.equals(FileUtil.assetFileName(getContext(), "isHongBao"), "true")) {
            // The position of 充值 shifts with the flag, 5 after 红包 and 4 without it, so every
            // position stays equal to its index in the list.
            mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_hongbao_checked"),
                    MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_hongbao_unchecked"),
                    "红包", 4));

            // 充值
            mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_pay_checked"),
                    MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_pay_unchecked"),
                    "充值", 5));
        } else {
            // 充值
            mMenuItemLists.add(new FloatItemInfoPort(MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_pay_checked"),
                    MResource.getIdByName(getContext(), "drawable", "wan58_ic_main_port_pay_unchecked"),
                    "充值", 4));
        }

        // Initialization MainMenuItemView list
        mMainMenuItemPortViewList = new ArrayList<>();

        for (int i = 0; i < mMenuItemLists.size(); i++) {
            // The item view is also given the total number of items.
            MainMenuItemPortView mainMenuItemView = new MainMenuItemPortView(this,
                    (FloatItemInfoPort) mMenuItemLists.get(i), mMenuItemLists.size());

            mainMenuItemView.setMainMenuItemClickListener(new MainMenuItemPortView.MainMenuItemClickListener() {
                @Override
                public void onItemClick(FloatItemInfoPort floatItemInfo) {

                    // The position given to each item must equal its index in
                    // mMainMenuItemPortViewList, because setIndexSelected uses it to index that
                    // list and mMenuPages.
                    setIndexSelected(floatItemInfo.getPosition());
                }
            });
            if (i == 0) {
                mainMenuItemView.reSetItemMenuStyleToTrue();
            } else {
                mainMenuItemView.reSetItemMenuStyle();
            }
            mMainMenuItemPortViewList.add(mainMenuItemView);
            mBodyMenuItem.addView(mainMenuItemView);
        }
    }

    /**
     * Initialization views
     */
    private void initView() {
        // The IDs are resolved by name through MResource, so the same code serves both the
        // landscape and portrait layouts.
        mRootView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_layout_decor_view"));
        TextView nameView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_main_name"));
        nameView.setText(UserManager.getInstance().getUsername(this, false));
        moneyView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_main_name_money"));

        mViewPager = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_view_pager"));

        // The runtime class of the pager decides which menu container is used and which views
        // close the screen. A vertical pager closes on a tap of the root view; a horizontal one
        // uses separate close and back views.
        if (mViewPager instanceof VerticalViewPager) {
            mBodyMenuItem = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_main_menuitem"));
            mViewPager = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_view_pager"));
            mRootView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelActivity();
                }
            }));
        } else if (mViewPager instanceof HorizontalViewPager) {
            mViewPager = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_view_pager"));
            mBodyMenuItem = findViewById(MResource.getIdByName(getContext(), "id", "wan58_float_main_menuitem_body"));

            View closeView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_close_view"));
            topView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_top_view"));
            TextView backView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_back"));
            closeView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelActivity();
                }
            }));
            backView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelActivity();
                }
            }));
        }
        // ViewPager keeps one page on each side of the current page alive; pages farther away may
        // have their views destroyed.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 重新设置item样式
     */
    private void reSetItemMenuStyle() {
        // Clears the highlight on every item in the list that matches the screen type; the caller
        // then highlights the chosen item.
        if (Constants.SCREEN_TYPE == ScreenType.SCREEN_LAND) {
            for (MainMenuItemView mainMenuItemView : mMainMenuItemViewList) {
                mainMenuItemView.reSetItemMenuStyle();
            }
        } else {
            for (MainMenuItemPortView mainMenuItemView : mMainMenuItemPortViewList) {
                mainMenuItemView.reSetItemMenuStyle();
            }
        }
    }

    /**
     * Cancel activity
     */
    public void cancelActivity() {
        FloatActivity.this.finish();
        // getIdentifier returns 0 when the name is not found, and 0 means no animation for that
        // side. The call comes right after finish so that it applies to this closing.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"),
                Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    /**
     * 返回
     */
    public void goChildFragmentBack() {
        if (Constants.SCREEN_TYPE == ScreenType.SCREEN_PORT) {
            // In portrait, the top bar shows again on going back once the current page's own
            // mFragments list holds fewer than three entries.
            if (((BaseHViewPagerFragment) mFragments.get(mIndex)).mFragments.size() < 3) {
                topView.setVisibility(View.VISIBLE);
            }
        }

        // Falls back to page 0 when mIndex is out of range for mFragments.
        if (mIndex < mFragments.size() && mIndex >= 0) {
            ((BaseHViewPagerFragment) mFragments.get(mIndex)).goBack();
        } else {
            ((BaseHViewPagerFragment) mFragments.get(0)).goBack();
        }
    }

    /**
     * 前进
     */
    public void goChildFragmentForWord(Fragment fragment) {
        if (Constants.SCREEN_TYPE == ScreenType.SCREEN_PORT) {
            // In portrait, the top bar is hidden while a child fragment is pushed.
            topView.setVisibility(View.GONE);
        }
        if (mIndex < mFragments.size() && mIndex >= 0) {
            ((BaseHViewPagerFragment) mFragments.get(mIndex)).goForword(fragment);
        } else {
            ((BaseHViewPagerFragment) mFragments.get(0)).goForword(fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constants.SCREEN_TYPE == ScreenType.SCREEN_LAND) {
            setContentView(MResource.getIdByName(this, "layout", "wan58_activity_float_main_land"));
        } else {
            setContentView(MResource.getIdByName(this, "layout", "wan58_activity_float_main_port"));
        }
        // Order matters: the menus need mBodyMenuItem from initView, initFragment needs the menu
        // list from initData, and the listener needs the adapter from initFragment.
        initView();
        initData();
        initFragment();
        initListener();

        // The isWelfare extra opens the screen on the 客服中心 page, if the menu has one.
        if (getIntent().getBooleanExtra("isWelfare", false)) {
            showGiftMainFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter that initData attached.
        presenter.detachView();
    }

    /**
     * 设置页面选择
     *
     * @param position 角标
     */
    public void setIndexSelected(int position) {
        // position is a menu position, and one outside mMenuPages throws
        // IndexOutOfBoundsException. For example, with the portrait 红包 menu, tapping 充值 at
        // position 5 looks up page 4.
        int page = mMenuPages.get(position);
        // Choosing the page already shown does nothing, so its page is neither closed nor
        // reloaded; nor does an item with no page (红包).
        if (mIndex == page || page < 0) {
            return;
        }
        // Clears all highlights first, so that only the chosen item ends up highlighted.
        reSetItemMenuStyle();
        if (Constants.SCREEN_TYPE == ScreenType.SCREEN_LAND) {
            mMainMenuItemViewList.get(position).reSetItemMenuStyleToTrue();
        } else {
            mMainMenuItemPortViewList.get(position).reSetItemMenuStyleToTrue();
        }
        // mIndex is updated before the pager moves, so the onPageSelected fired by setCurrentItem
        // sees position == mIndex and does not call back in here; it then closes page mIndexOld
        // and loads the new page.
        mIndexOld = mIndex;
        mIndex = page;
        mViewPager.setCurrentItem(page);

    }

    /**
     * 显示 客服中心
     */
    public void showGiftMainFragment() {
        // Without a 客服中心 item there is nothing to select.
        if (giftMainFragmentIndex == -1) {
            return;
        }
        setIndexSelected(giftMainFragmentIndex);
    }
}
