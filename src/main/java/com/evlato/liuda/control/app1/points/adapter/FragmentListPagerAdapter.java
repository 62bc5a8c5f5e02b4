/*
 * Feeds a caller-supplied list of fragments to a ViewPager, one page per entry in list order. The
 * page count is the list size, or zero when the list is null.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int arg) {
        return fragments.get(arg);
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }
}
