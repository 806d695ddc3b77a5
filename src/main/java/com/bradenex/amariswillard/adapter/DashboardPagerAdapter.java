/*
 * Supplies a fixed number of dashboard pages, each a DashboardFragment built from its page index
 * and the shared user id and name. FragmentStatePagerAdapter calls getItem only when a page is
 * needed and may drop and later restore off-screen fragments.
 */
package com.bradenex.amariswillard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bradenex.amariswillard.fragment.DashboardFragment;

public class DashboardPagerAdapter extends FragmentStatePagerAdapter {
    private int tabs;
    private String mUid;
    private String mName;

    public DashboardPagerAdapter(FragmentManager fm, int numberOfTabs, String uid, String name) {
        super(fm);
        this.mUid = uid;
        this.tabs = numberOfTabs;
        this.mName = name;
    }

    @Override
    public Fragment getItem(int position) {
        return DashboardFragment.getInstance(position, mUid, mName);
    }

    @Override
    public int getCount() {
        return tabs;
    }
}
