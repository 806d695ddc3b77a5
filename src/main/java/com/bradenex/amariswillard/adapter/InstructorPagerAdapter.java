/*
 * Pages one InstructorFragment per category string. The page count is the array length, and a null
 * array means no pages.
 */
package com.bradenex.amariswillard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.bradenex.amariswillard.fragment.InstructorFragment;

public class InstructorPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mCategories;

    public InstructorPagerAdapter(FragmentManager fm, String[] categories) {
        super(fm);
        mCategories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // Ignores the position, so every page gets an identical new fragment.
        return InstructorFragment.getInstance();
    }

    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every existing page is gone, so
        // notifyDataSetChanged rebuilds all pages.
        return PagerAdapter.POSITION_NONE;
    }
}
