/*
 * Serves ViewPager pages from a caller-built fragment list, titled from a parallel string array
 * read at the same position.
 */
package com.daltavel.instasave.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fragmentManager, String[] titles, List<Fragment> fragments) {
        super(fragmentManager);
        this.titles = titles;
        // Keeps the caller's list itself, so later changes to it show up here.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and fragments are separate arrays, so a position past the titles yields "error"
        // instead of an exception.
        if (position >= titles.length) {
            return "error";
        }
        return titles[position];
    }
}
