/*
 * Supplies a ViewPager with one CategoryFragment per category, created by position. The page count
 * is the length of the category array, or 0 when the array is null.
 */
package com.bradenex.amariswillard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bradenex.amariswillard.fragment.CategoryFragment;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mCategories;

    public CategoryPagerAdapter(FragmentManager fm, String[] categories) {
        super(fm);
        this.mCategories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.length;
    }

    /**
     * Returning POSITION_NONE for every page makes the pager discard and recreate all fragments
     * whenever notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
