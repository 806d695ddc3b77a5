package com.bradenex.amariswillard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.CategorySpinnerAdapter;
import com.bradenex.amariswillard.utility.CustomPreferences;

/**
 * Shared screen base: sets the layout from addView, binds views, then calls initView. It owns the
 * toolbar's category spinner and the main menu.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	protected Menu mMenu;
	protected Spinner spnCategory;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(addView());
		ButterKnife.bind(this);
		initView(savedInstanceState);
	}

	/**
	 * Subclasses return their layout id.
	 */
	protected int addView() {
		return 0;
	}

	protected void initView(@Nullable Bundle savedInstanceState) {
	}

	/**
	 * Fills the toolbar's category spinner; colorRes is the colour of its drop-down.
	 */
	protected void initToolbar(int colorRes) {
		spnCategory = (Spinner) findViewById(R.id.toolbar_spn_category);
		spnCategory.setAdapter(new CategorySpinnerAdapter(this, colorRes));
		spnCategory.setPopupBackgroundResource(colorRes);
		// Selected before the listener is set, so the spinner's first selection is not a choice.
		spnCategory.setSelection(0, false);
		spnCategory.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Log out shows only while a user is signed in.
	 */
	protected void showMenuItems() {
		if (mMenu != null) {
			mMenu.findItem(R.id.action_log_out).setVisible(!getSignedInId().equals(""));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_dashboard:
				if (getSignedInId().equals("")) {
					startActivity(new Intent(this, AccountActivity.class));
				} else {
					Intent intent = new Intent(this, DashboardActivity.class);
					intent.putExtra("intent_uid", getSignedInId());
					intent.putExtra("intent_user_name", CustomPreferences.getPreferences("pref_username", ""));
					startActivity(intent);
				}
				return true;
			case R.id.action_log_out:
				logout(false);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Forgets the signed-in user; with isGoHome the screen is replaced by the home screen.
	 */
	protected void logout(boolean isGoHome) {
		CustomPreferences.setPreferences("pref_user_id", "");
		CustomPreferences.setPreferences("pref_user_tkn", "");
		CustomPreferences.setPreferences("pref_username", "");
		showMenuItems();
		if (isGoHome) {
			Intent home = new Intent(this, MainActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
		}
	}

	protected void loadMore() {
	}

	private String getSignedInId() {
		return CustomPreferences.getPreferences("pref_user_id", "");
	}
}
