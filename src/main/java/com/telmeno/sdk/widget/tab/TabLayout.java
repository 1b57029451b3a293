/*
 * A tab strip that inflates a layout holding a MagicIndicator, builds one title view per string
 * with a colored line indicator, and links the strip to a ViewPager2 in both directions.
 * bindViewPager forwards the pager's scroll, selection and state events into the indicator, and
 * sends title taps back to the pager through titleClickListener. initView builds the navigator and
 * looks up the indicator. It must run before the pager delivers events, because the forwarding
 * callbacks use magicIndicator directly. Tapping a title before bindViewPager does nothing,
 * because the listener is still null.
 */
package com.telmeno.sdk.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.weiget.magicindicator.MagicIndicator;
import com.telmeno.sdk.weiget.magicindicator.buildins.UIUtil;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.w58.sdk.utils.DisplayUtil;

import java.util.List;

public class TabLayout extends RelativeLayout {
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Stays null until bindViewPager. Each title's click handler reads this field at click time,
     * so binding after initView still takes effect.
     */
    private TabTitleOnClickListener titleClickListener;

    public TabLayout(Context context) {
        super(context);
        init(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated children directly to this view, which is why initView can later
        // find the indicator with findViewById.
        LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wan58_view_tab_layout"), this, true);
    }

    /**
     * The adapter keeps the titles list itself. getCount and getTitleView read it whenever the
     * navigator calls them.
     */
    private void initAdapter(List<String> titles) {
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#F3B65C"));
                indicator.setLineWidth(DisplayUtil.dp2px(context,45));
                indicator.setLineHeight(DisplayUtil.dip2px2(context,1.5f));
                indicator.setYOffset(UIUtil.dip2px(context, 5));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The tab count is passed so that each title view can take an equal share of the
                // strip width.
                TabPageTitleView view = new TabPageTitleView(context,titles.size());
                view.setNormalColor(Color.parseColor("#999999"));
                view.setSelectedColor(Color.parseColor("#333333"));
                view.setTextSize(16);
                view.setText(titles.get(index));
                // Each listener captures its own final index, so a tap reports that title's
                // position.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titleClickListener != null) {
                            titleClickListener.onTabClick(index);
                        }
                    }
                });
                return view;
            }
        };
    }

    /**
     * 绑定页面
     * @param viewPager
     */
    public void bindViewPager(final ViewPager2 viewPager) {
        // Forwards each pager event unchanged, so the indicator follows swipes as well as taps.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // magicIndicator is null until initView runs, so page events that arrive earlier would
                // fail here.
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                magicIndicator.onPageSelected(position);
            }
        });
        // Replaces any earlier listener, so only the most recently bound pager receives taps.
        titleClickListener = new TabTitleOnClickListener() {
            @Override
            public void onTabClick(int index) {
                // Scrolls smoothly when currentItem minus index is at most 1, and jumps without
                // animation otherwise. For example, from page 3, tapping 4 gives -1 (smooth),
                // tapping 2 gives 1 (smooth), and tapping 1 gives 2 (instant).
                viewPager.setCurrentItem(index,viewPager.getCurrentItem() - index <= 1);
            }
        };
    }

    public void initView(List<String> titles) {
        // A new navigator and adapter are created on each call, so calling this again replaces the
        // titles.
        CommonNavigator navigator = new CommonNavigator(getContext());
        initAdapter(titles);
        navigator.setAdapter(navigatorAdapter);
        // Looked up by name in the layout that init inflated.
        magicIndicator = findViewById(MResource.getIdByName(getContext(), "id", "tabLayout"));
        magicIndicator.setNavigator(navigator);
    }
}
