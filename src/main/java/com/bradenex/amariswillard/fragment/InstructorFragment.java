/*
 * A screen that only inflates the instructor layout and adds nothing to the base fragment's setup.
 */
package com.bradenex.amariswillard.fragment;

import com.bradenex.amariswillard.R;

public class InstructorFragment extends BaseFragment {
    /**
     * Returns a new instance; no arguments are needed.
     */
    public static InstructorFragment getInstance() {
        return new InstructorFragment();
    }

    @Override
    protected int addView() {
        return R.layout.fragment_instructor;
    }

    /**
     * Only runs the base class setup.
     */
    @Override
    protected void initView() {
        super.initView();
    }
}
