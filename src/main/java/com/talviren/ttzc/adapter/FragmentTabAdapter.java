/*
 * Feeds a state-saving pager with fragments looked up by position in the list passed to the
 * constructor. The list is stored, not copied, so its current size is always the page count.
 */
package com.talviren.ttzc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter
{

    List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> list)
    {
        super(fm);
        fragments = list;
    }


    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

}
