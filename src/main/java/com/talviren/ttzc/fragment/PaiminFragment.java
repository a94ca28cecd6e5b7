/*
 * Builds a six-tab team ranking screen. onCreateView inflates the layout and binds the pager and
 * indicator, then setupPages creates one child fragment per statistic, each given a "type" string
 * argument, puts them in the pager and finally calls setupIndicator. The titles field is shared
 * state: setupPages fills it and the navigator adapter reads it for both the tab count and each
 * tab's text, so setupIndicator has to run after the titles are added. Tab i, its title and the
 * fragment at index i line up by position.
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

public class PaiminFragment extends Fragment {
    MainActivity activity;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Read by the navigator adapter whenever it asks for a count or a title. It is null until
     * setupPages runs, and getCount turns null into zero tabs.
     */
    ArrayList<String> titles;
    /**
     * Rebuilt with fresh fragment instances on every onCreateView.
     */
    FragmentTabAdapter pagerAdapter ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paimin_fragment, container, false);
        activity = (MainActivity) getActivity();
        bindViews(v);
        // setupPages ends by building the indicator, so this one call wires both views.
        setupPages();
        return v;
    }

    /**
     * 绑定View
     *
     * @param v
     */
    private void bindViews(View v) {
        magicIndicator = (MagicIndicator) v.findViewById(R.id.indicator_paimin);
        viewPager = (ViewPager) v.findViewById(R.id.vp_paimin);
    }

    private void setupPages() {
        // The six titles follow the same order as the six fragments below; reordering one list
        // without the other would put the wrong page under a tab.
        titles = new ArrayList<>();
        titles.add("得分");
        titles.add("篮板");
        titles.add("助攻");
        titles.add("盖帽");
        titles.add("抢断");
        titles.add("失分");
        List<Fragment> fragments = new ArrayList<>();
        ScoreTeamFragment fragment1 = new ScoreTeamFragment();
        Bundle bundle1 = new Bundle();
        // Each page gets a fresh Bundle holding its own statistic name under the "type" key, set
        // before the fragment is handed to the adapter.
        bundle1.putString("type", "point");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        LanbanTeamFragment fragment2 = new LanbanTeamFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "rebound");
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        TeamStatsFragment fragment3 = new TeamStatsFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "assist");
        fragment3.setArguments(bundle3);
        fragments.add(fragment3);

        GaimaoTeamFragment fragment4 = new GaimaoTeamFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "block");
        fragment4.setArguments(bundle4);
        fragments.add(fragment4);

        StealRankFragment fragment5 = new StealRankFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString("type", "steal");
        fragment5.setArguments(bundle5);
        fragments.add(fragment5);

        OppPointsFragment fragment6 = new OppPointsFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putString("type", "oppPoints");
        fragment6.setArguments(bundle6);
        fragments.add(fragment6);

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit is a literal rather than titles.size() - 1. With six pages, 5 keeps all of
        // them alive, so it must be raised if a tab is added.
        viewPager.setOffscreenPageLimit(5);
        // Runs last because the navigator adapter reads titles, which are filled above.
        setupIndicator();
    }

    private void setupIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Unselected titles use dark grey and the selected title uses blue; the title view
                // blends between the two while a swipe is in progress.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#3385ff"));
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title jumps the pager to the page at the same index as the
                        // title.
                        viewPager.setCurrentItem(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(Color.parseColor("#3385ff"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager, so swiping pages also moves the highlight and the
        // line.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
