/*
 * Supplies a ViewPager with the fragments handed to setFragments, one page per list entry in list
 * order; a new list replaces the old one outright and notifyDataSetChanged makes the pager
 * recount.
 */
package com.selrotia.covermylie.howto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the fragments given to setFragments, in their order.
 */
public class HowToPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount is zero until setFragments is called.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public HowToPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
