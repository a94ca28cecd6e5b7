/*
 * Builds a tabbed news screen inside MainActivity. onCreateView inflates the layout and finds the
 * pager and indicator, then setupTabs fills the pager with four child fragments and builds a title
 * strip from one list of four titles. Title position i and page position i refer to the same tab,
 * so the title list and the fragment list must keep the same order and length. The indicator is
 * bound to the pager, so tapping a title moves the pager and swiping the pager moves the title
 * highlight.
 */
package com.talviren.ttzc.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.MainActivity;
import com.talviren.ttzc.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class NewsFragment extends Fragment {
    /**
     * Used to build the CommonNavigator. The cast throws ClassCastException if this fragment is
     * hosted by any other activity type.
     */
    MainActivity activity;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Backs the pager adapter. setupPages clears it first, so a second onCreateView on the same
     * instance does not append a second set of four pages.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_fragment, container, false);
        activity = (MainActivity) getActivity();
        // Views must be bound before setupTabs, which dereferences both viewPager and
        // magicIndicator.
        bindViews(v);
        setupTabs();
        return v;
    }

    private void bindViews(View v) {
        magicIndicator = (MagicIndicator) v.findViewById(R.id.indicator_news);
        viewPager = (ViewPager) v.findViewById(R.id.vp_news);
    }

    private void setupTabs() {
        // This one list sizes both the pager's off-screen limit and the indicator's tab count, so
        // a new title here also needs a matching fragment in setupPages.
        List<String> titles = Arrays.asList("头条","资讯","战报","图集");
        setupPages(titles);
        setupIndicator(titles);
    }

    private void setupPages(List<String> titles) {
        fragments.clear();
        ToutiaoFragment fragment1 = new ToutiaoFragment();
        fragments.add(fragment1);
        ZixunFragment fragment4 = new ZixunFragment();
        fragments.add(fragment4);
        ZhanbaoFragment fragment3 = new ZhanbaoFragment();
        fragments.add(fragment3);
        PicNewsFragment fragmentPic = new PicNewsFragment();
        fragments.add(fragmentPic);

        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four titles the limit is 3, so the pager keeps every page besides the visible one
        // and does not rebuild them when the user swipes back.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
    }

    private void setupIndicator(final List<String> titles) {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count decides how many title views the navigator asks for; a null list would
                // give no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#cccccc"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#6a6a6a"));
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // i is the tab position captured when this view was built, so it selects
                        // the fragment at the same index.
                        viewPager.setCurrentItem(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(Color.parseColor("#004080"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so title colours and
        // the line follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
