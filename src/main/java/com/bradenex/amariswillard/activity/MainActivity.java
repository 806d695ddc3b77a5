/*
 * Hosts the main screen: a pager of categories taken from the categories string array, and an
 * instruction overlay shown until the user closes it once. A launching URI with a path hands off
 * to ArticleActivity instead. lastPage and isCategorySelect keep category picks and page changes
 * in step. onItemSelected moves the pager, and onPageSelected moves spnCategory back only when the
 * change came from a swipe.
 */
package com.bradenex.amariswillard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.CategoryPagerAdapter;
import com.bradenex.amariswillard.adapter.InstructorPagerAdapter;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.view.ViewPagerIndicator;

import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@Bind(R.id.main_view_pager) ViewPager viewPager;
	@Bind(R.id.main_indicator) ViewPagerIndicator indicator;
	@Bind(R.id.main_toolbar) Toolbar toolbar;
	@Bind(R.id.search_btn) ImageView btnSearch;
	@Bind(R.id.instruction_btn_close) TextView btnClose;
	@Bind(R.id.rl_instruction) RelativeLayout rlInstruction;
	@Bind(R.id.instructor_view_pager) ViewPager iViewPager;
	@Bind(R.id.instruction_indicator) ViewPagerIndicator iIndicator;
	@Bind(R.id.instruction_ll_category) LinearLayout llCategory;
	@Bind(R.id.instruction_txt_category) TextView txtCategory;

	/**
	 * isCategorySelect marks a page change started by onItemSelected. isFromResult becomes true
	 * once any activity result arrives.
	 */
	private int lastPage;
	private boolean isCategorySelect, isFromResult;
	private String[] mCategories;

	public boolean isFromResult() {
		return isFromResult;
	}

	public void setFromResult(boolean fromResult) {
		isFromResult = fromResult;
	}

	@Override
	protected int addView() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		Uri uri = getIntent().getData();
		if(uri != null) {
			List<String> params = uri.getPathSegments();
			// A path such as /abc opens ArticleActivity with abc and the comment flag. The
			// activity then finishes, so the category pager is never built.
			if(params != null && params.size() > 0) {
				Intent intent = new Intent(this, ArticleActivity.class);
				intent.putExtra(Constants.INTENT_BRADENEX_SCHEME, params.get(0));
				intent.putExtra(Constants.INTENT_COMMENT, true);
				startActivity(intent);
				finish();
				return;
			}
		}
		// -1 means no category was requested. DashboardActivity sends the chosen position here.
		int cate = getIntent().getIntExtra(Constants.INTENT_CATEGORY, -1);
		setSupportActionBar(toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
		}
		mCategories = getResources().getStringArray(R.array.categories);
		CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), mCategories);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		btnSearch.setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
		initToolbar(R.color.red);
		// This runs after setAdapter, because the pager has no pages to select before an adapter
		// is set.
		if(cate != -1) {
			viewPager.setCurrentItem(cate);
		}
		viewPager.setOffscreenPageLimit(4);

		boolean isInstructorShown = CustomPreferences.getPreferences(Constants.PREF_INSTRUCTOR_SHOWN, false);
		if(!isInstructorShown) {
			initInstructorViews();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()) {
			case R.id.instruction_btn_close:
				rlInstruction.setVisibility(View.GONE);
				CustomPreferences.setPreferences(Constants.PREF_INSTRUCTOR_SHOWN, true);
				break;
		}
	}

	public int getLastPage() {
		return lastPage;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		mMenu = menu;
		showMenuItems();
		return true;
	}


	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// The flag is set only for a real change. Selecting the current page again does not
		// trigger onPageSelected, so a flag set then would stay set and swallow the spnCategory
		// update of the next swipe.
		if(position != lastPage) {
			isCategorySelect = true;
		}
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		lastPage = position;
		// A change requested by onItemSelected only clears the flag. A swipe sets spnCategory to
		// the new page.
		if(isCategorySelect) {
			isCategorySelect = false;
		} else {
			spnCategory.setSelection(position, false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void initInstructorViews() {
		rlInstruction.setVisibility(View.VISIBLE);
		InstructorPagerAdapter adapter = new InstructorPagerAdapter(getSupportFragmentManager(), mCategories);
		iViewPager.setAdapter(adapter);
		iIndicator.setViewPager(iViewPager);
		iViewPager.setOffscreenPageLimit(2);
		btnClose.setOnClickListener(this);
		iViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				displayInstructionCategory(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Waits for a layout pass so the indicator position and text width are measured. The
		// listener removes itself so it runs once, then places the first category label.
		btnClose.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				btnClose.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				displayInstructionCategory(0);
			}
		});
	}

	/**
	 * Centres the label over the indicator: with the indicator at x 300 and a text width of 80,
	 * llCategory moves to x 260. pos must index mCategories.
	 */
	private void displayInstructionCategory(int pos) {
		txtCategory.setText(mCategories[pos]);
		float width = txtCategory.getPaint().measureText(mCategories[pos]);
		float posX = iIndicator.getCurrentIndicatorX() - width/2;
		llCategory.setX(posX);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set for any returned result, whatever the request or result code.
		isFromResult = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMenuItems();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
