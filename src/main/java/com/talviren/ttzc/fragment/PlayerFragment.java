/*
 * Builds a five-tab player ranking screen. onCreateView inflates the layout and binds the pager
 * and indicator. setupPages then fills the shared titles list, creates five child fragments each
 * carrying a "type" argument, installs them in the pager and calls setupIndicator. The navigator
 * adapter reads titles for both the tab count and the tab text, so it depends on setupPages having
 * filled the list first. Titles and fragments are matched by index, with tab i showing the
 * fragment at position i.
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

public class PlayerFragment extends Fragment {
    MainActivity activity;
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Null until setupPages fills it; getCount treats null as zero tabs.
     */
    ArrayList<String> titles;
    FragmentTabAdapter pagerAdapter ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.per_fragment, container, false);
        activity = (MainActivity) getActivity();
        bindViews(v);
        // Also builds the indicator, so both views are ready when the view is returned.
        setupPages();
        return v;
    }

    /**
     * 绑定View
     *
     * @param v
     */
    private void bindViews(View v) {
        magicIndicator = (MagicIndicator) v.findViewById(R.id.indicator_player);
        viewPager = (ViewPager) v.findViewById(R.id.vp_player);
    }

    private void setupPages() {
        // Five titles in the same order as the five fragments below; the two lists must change
        // together.
        titles = new ArrayList<>();
        titles.add("得分");
        titles.add("篮板");
        titles.add("助攻");
        titles.add("盖帽");
        titles.add("抢断");
        List<Fragment> fragments = new ArrayList<>();
        PlayerRankFragment fragment1 = new PlayerRankFragment();
        Bundle bundle1 = new Bundle();
        // Each page receives its statistic under the "type" key. StealFragment, for instance, puts
        // the "steal" value from below into its request URL.
        bundle1.putString("type", "point");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        LanbanFragment fragment2 = new LanbanFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "rebound");
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        PlayerStatsFragment fragment3 = new PlayerStatsFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "assist");
        fragment3.setArguments(bundle3);
        fragments.add(fragment3);

        GaimaoFragment fragment4 = new GaimaoFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "block");
        fragment4.setArguments(bundle4);
        fragments.add(fragment4);

        StealFragment fragment5 = new StealFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString("type", "steal");
        fragment5.setArguments(bundle5);
        fragments.add(fragment5);

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A literal 4 with five pages keeps every page alive; it must be raised if a tab is added,
        // since it is not derived from titles.
        viewPager.setOffscreenPageLimit(4);
        // Called last because the navigator adapter reads the titles filled above.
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
                // Grey when not selected and blue when selected, blended during a swipe.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#3385ff"));
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selects the page whose index matches the tapped title's position.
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
        // Keeps the indicator in step with pager swipes as well as title taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
