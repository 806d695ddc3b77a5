package com.bradenex.amariswillard.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.fragment.SignInFragment;

/**
 * Sign-in screen; registration is put over it.
 */
public class AccountActivity extends BaseActivity {

	@Override
	protected int addView() {
		return R.layout.activity_fragment;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Only on a first start: a recreated screen already has its fragment back, and adding
		// another would stack a second copy.
		if (savedInstanceState == null) {
			// Kept off the back stack, so back leaves the screen rather than showing it empty.
			addFragment(SignInFragment.getInstance(), false);
		}
	}

	/**
	 * Adds the fragment over the current one; with addToBackStack, back removes it again.
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
