/*
 * Shows a user's profile dashboard: a name header, a follow toggle and four count tabs backed by a
 * pager. initView reads the user id and name from the launching intent and always calls getStats,
 * whose reply builds the tabs through setupTab and setTabView. For a user other than the signed-in
 * one it also calls checkFollow to label the follow button, and tapping that button runs
 * followUser, which relabels it from the reply. Both initView and showMenuItems compare the stored
 * signed-in id with mUid to tell the user's own dashboard from someone else's.
 */
package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.DashboardPagerAdapter;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends BaseActivity {

	@Bind(R.id.main_toolbar) Toolbar toolbar;
	@Bind(R.id.dashboard_tab_layout) TabLayout tabLayout;
	@Bind(R.id.dashboard_view_pager) ViewPager viewPager;
	@Bind(R.id.dashboard_txt_name) TextView txtName;
	@Bind(R.id.dashboard_btn_follow) TextView btnFollow;
	@Bind(R.id.dashboard_rl_top) RelativeLayout rlTop;
	@Bind(R.id.search_btn) ImageView btnSearch;

	/**
	 * Both values come from intent extras in initView and are sent with every request made by this
	 * activity.
	 */
	private String mUid, mName;

	@Override
	protected int addView() {
		return R.layout.activity_dashboard;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mUid = getIntent().getStringExtra(Constants.INTENT_UID);
		mName = getIntent().getStringExtra(Constants.INTENT_USER_NAME);
		// Without a user id nothing can be loaded, so the activity closes. The return stops the
		// rest of initView from binding listeners and sending requests for a missing id.
		if(mUid == null || mUid.equals("")) {
			finish();
			return;
		}
		String myId = CustomPreferences.getPreferences(Constants.PREF_UID, "");
		// On the user's own dashboard the follow button is hidden. For any other user the follow
		// state is fetched, and the header and tabs take the user dashboard colour with a red
		// indicator.
		if(myId != null && myId.equals(mUid)) {
			btnFollow.setVisibility(View.GONE);
		} else {
			checkFollow();
			rlTop.setBackgroundResource(R.color.user_dashboard_bg);
			tabLayout.setBackgroundResource(R.color.user_dashboard_bg);
			tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red));
		}
		btnFollow.setOnClickListener(this);
		txtName.setText(String.format("@%s", mName));
		setSupportActionBar(toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		initToolbar(R.color.white);
		getStats();
		btnSearch.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// mMenu is assigned before showMenuItems runs because the override looks up items in it.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		mMenu = menu;
		showMenuItems();
		return true;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()) {
			case R.id.dashboard_btn_follow:
				followUser();
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemSelected(adapterView, view, position, id);
		// Picking a category leaves the dashboard. MainActivity starts with the position as
		// INTENT_CATEGORY and opens that page, and this activity is finished.
		Intent home = new Intent(this, MainActivity.class);
		home.putExtra(Constants.INTENT_CATEGORY, position);
		startActivity(home);
		finish();
	}

	@Override
	protected void showMenuItems() {
		super.showMenuItems();
		String myId = CustomPreferences.getPreferences(Constants.PREF_UID, "");
		// The dashboard action is hidden only when the dashboard shown is the signed-in user's
		// own.
		if(myId != null && myId.equals(mUid)) {
			mMenu.findItem(R.id.action_dashboard).setVisible(false);
		}
		mMenu.findItem(R.id.action_menu).setIcon(R.drawable.ic_action_menu);
		mMenu.findItem(R.id.action_search).setIcon(R.drawable.ic_action_search);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean output = true;
		switch (item.getItemId()) {
			case R.id.action_log_out:
				logout(true);
				break;
			default:
				output = super.onOptionsItemSelected(item);
		}
		return output;
	}

	/**
	 * Gives the tab at pos a custom view showing value. When isUpdate is false it also sets the
	 * label, with positions 0 to 3 meaning likes, comments, followers and following, the same
	 * order as UserStats.toIntArray. A missing tab or custom view leaves the tab unchanged.
	 */
	private void setTabView(int pos, int value, boolean isUpdate) {
		TabLayout.Tab tab = tabLayout.getTabAt(pos);
		if(tab != null) {
			tab.setCustomView(R.layout.layout_dashboard_tab);
			View view = tab.getCustomView();
			if(view != null) {
				TextView txtNum = ButterKnife.findById(view, R.id.dashboard_tab_number);
				txtNum.setText(String.valueOf(value));
				if(!isUpdate) {
					TextView txtText = ButterKnife.findById(view, R.id.dashboard_tab_txt);
					switch (pos) {
						case 0:
							txtText.setText(R.string.tab_like);
							break;
						case 1:
							txtText.setText(R.string.tab_comments);
							break;
						case 2:
							txtText.setText(R.string.tab_followers);
							break;
						case 3:
							txtText.setText(R.string.tab_following);
							break;
					}
				}
			}
		}
	}

	/**
	 * The loading dialog is dismissed on both success and failure. A reply without a body leaves
	 * the pager with no adapter and no tabs.
	 */
	private void getStats() {
		final Dialog dialog = LoadingDialog.show(this);
		UserApi api = new UserApi();
		Call<UserStats> call = api.getInterface().getUserStats(mUid);
		call.enqueue(new Callback<UserStats>() {
			@Override
			public void onResponse(Call<UserStats> call, Response<UserStats> response) {
				if(response.body() != null) {
					setupTab(response.body().toIntArray());
				}
				Utilities.dismissDialog(dialog);
			}

			@Override
			public void onFailure(Call<UserStats> call, Throwable t) {
				Utilities.dismissDialog(dialog);
			}
		});
	}

	/**
	 * Builds one page and one tab per count. For counts [5, 2, 10, 3] the adapter gets 4 pages and
	 * the offscreen limit is 3, so every page stays alive, and tab 2 shows 10 as followers.
	 * setupWithViewPager must run before the loop, because it creates the tabs that setTabView
	 * then customises.
	 */
	private void setupTab(List<Integer> tabs) {
		if(tabs != null) {
			DashboardPagerAdapter adapter = new DashboardPagerAdapter(getSupportFragmentManager(), tabs.size(), mUid, mName);
			viewPager.setAdapter(adapter);
			viewPager.setOffscreenPageLimit(tabs.size() - 1);
			tabLayout.setupWithViewPager(viewPager);
			for(int i = 0; i < tabLayout.getTabCount(); i++) {
				setTabView(i, tabs.get(i), false);
			}
		}
	}

	/**
	 * The label becomes un_follow only when the result is exactly "follows". Any other result, a
	 * missing body or a failed call shows follow.
	 */
	private void checkFollow() {
		String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
		UserApi api = new UserApi();
		Call<BaseEntity> call = api.getInterface().checkFollow(uid, mUid);
		call.enqueue(new Callback<BaseEntity>() {
			@Override
			public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
				if(response.body() != null && response.body().getResult().equals("follows")) {
					btnFollow.setText(R.string.un_follow);
				} else {
					btnFollow.setText(R.string.follow);
				}
			}

			@Override
			public void onFailure(Call<BaseEntity> call, Throwable t) {
				btnFollow.setText(R.string.follow);
			}
		});
	}

	/**
	 * Posts {"follow": {...}} with the signed-in user's token, id and username plus the target's
	 * id and name. A result of "followed" shows un_follow and any other result shows follow. A
	 * reply without a body leaves the label as it was.
	 */
	private void followUser() {
		final Dialog dialog = LoadingDialog.show(this);
		String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
		String tkn = CustomPreferences.getPreferences(Constants.PREF_TKN, "");
		String name = CustomPreferences.getPreferences(Constants.PREF_USERNAME, "");
		JsonObject jObject = new JsonObject();
		jObject.addProperty("Token", tkn);
		jObject.addProperty("UserId", uid);
		jObject.addProperty("Username", name);
		jObject.addProperty("FollowUserId", mUid);
		jObject.addProperty("FollowUsername", mName);
		JsonObject jDataObject = new JsonObject();
		jDataObject.add("follow", jObject);
		UserApi api = new UserApi();
		Call<BaseEntity> call = api.getInterface().followUser(jDataObject);
		call.enqueue(new Callback<BaseEntity>() {
			@Override
			public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
				if(response.body() != null) {
					if(response.body().getResult().equals("followed")) {
						btnFollow.setText(R.string.un_follow);
					} else {
						btnFollow.setText(R.string.follow);
					}
				}
				Utilities.dismissDialog(dialog);
			}

			@Override
			public void onFailure(Call<BaseEntity> call, Throwable t) {
				Utilities.dismissDialog(dialog);
			}
		});
	}

	/**
	 * Holds the four counts from the stats reply. toIntArray lists them in tab order.
	 */
	public class UserStats extends BaseEntity {
		private int likes;
		private int comments;
		private int followers;
		private int following;

		public List<Integer> toIntArray() {
			List<Integer> array = new ArrayList<>();
			array.add(likes);
			array.add(comments);
			array.add(followers);
			array.add(following);
			return array;
		}
	}

}
