/*
 * Serves a fixed list of fragments to a ViewPager, one per page, with an optional title for each.
 */
package com.velnoto.video.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with their tab titles.
 */
public class VpAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    /**
     * Starts empty so titles are optional; any list passed to setTitles must not be null.
     */
    private ArrayList<String> titles = new ArrayList<>();

    public VpAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // Only the visible fragment is resumed; the others are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the titles get no title: with three fragments and two titles, page 2
        // returns null.
        return position < titles.size() ? titles.get(position) : null;
    }
}
