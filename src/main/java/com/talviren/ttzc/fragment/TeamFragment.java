/*
 * Builds a two-page tab screen: a ViewPager of child fragments and a MagicIndicator title strip
 * kept in step with it. onCreateView finds both views, then initPager creates the page list and
 * the titles, and initIndicator configures the strip from those titles. The titles list and the
 * fragment list are separate, and the strip's tab count comes from titles alone, so both must stay
 * the same length.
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
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 东部/西部联盟分页
 */
public class TeamFragment extends Fragment {

    /**
     * Cast from getActivity, so the host must be a MainActivity; it is used as the navigator's
     * context.
     */
    MainActivity activity;

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    ArrayList<String> titles;
    FragmentTabAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_fragment, container, false);
        activity = (MainActivity) getActivity();
        initView(view);
        // initPager needs viewPager and magicIndicator, so it must follow initView.
        initPager();
        return view;
    }

    private void initView(View view) {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.indicator_team);
        viewPager = (ViewPager) view.findViewById(R.id.vp_team);

    }

    private void initPager() {
        titles = new ArrayList<>();
        titles.add("东部联盟");
        titles.add("西部联盟");

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new EastFragment());
        fragmentList.add(new EastRankFragment());

        // The pages are added through this fragment's child fragment manager, so they go with its
        // view.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of one keeps the page that is not on screen alive as well.
        viewPager.setOffscreenPageLimit(1);

        initIndicator();
    }

    private void initIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        // Adjust mode spreads the title views across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // initPager fills titles before it calls initIndicator, so this returns 2; the
                // null check only matters if the adapter is queried earlier.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#3385ff"));
                simplePagerTitleView.setText(titles.get(i));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as its title's content rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#3385ff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the pager's scroll and selection events to the strip so the underline and title
        // colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
