/*
 * Every screen built on this class gets layout, view binding and setup in a fixed order from
 * onCreate, so subclasses override addView and initView rather than onCreate. Signed-in state
 * lives only in CustomPreferences: an empty stored user id means signed out, which drives the
 * dashboard action and whether log out shows. The search dialog, reached from the search button or
 * the search menu item, ends in the search screen or the people list.
 */
package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.CategorySpinnerAdapter;
import com.bradenex.amariswillard.adapter.TrendingAdapter;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.TrendingEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared screen base: sets the layout from addView, binds views, then calls initView. It owns the
 * toolbar's category spinner and the main menu.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * This class never assigns it, so showMenuItems skips its work while it is still null.
	 */
	protected Menu mMenu;
	/**
	 * Set only by initToolbar; stays null on screens that never call it.
	 */
	protected Spinner spnCategory;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(addView());
		// Binding needs the content set on the line above, or the bound views are not found.
		ButterKnife.bind(this);
		// Called last so subclasses see bound views; savedInstanceState is non-null only when the
		// screen is being recreated.
		initView(savedInstanceState);
	}

	/**
	 * Subclasses return their layout id.
	 */
	protected int addView() {
		return 0;
	}

	/**
	 * Empty hook; subclasses do their setup here after views are bound.
	 */
	protected void initView(@Nullable Bundle savedInstanceState) {
	}

	/**
	 * Fills the toolbar's category spinner; colorRes is the colour of its drop-down.
	 */
	protected void initToolbar(int colorRes) {
		// The current layout must contain this spinner, or the next line fails on null.
		spnCategory = (Spinner) findViewById(R.id.toolbar_spn_category);
		spnCategory.setAdapter(new CategorySpinnerAdapter(this, colorRes));
		spnCategory.setPopupBackgroundResource(colorRes);
		// Selected before the listener is set, so the spinner's first selection is not a choice.
		spnCategory.setSelection(0, false);
		spnCategory.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the search button is handled here; other ids fall through and do nothing.
		switch (view.getId()) {
			case R.id.search_btn:
				showSearchDialog();
				break;
		}
	}

	/**
	 * A query box over the popular row (people), the trending title and the trending terms. A term,
	 * or a query typed and searched, opens the search screen.
	 */
	private void showSearchDialog() {
		final Dialog dialog = new Dialog(this);
		// Must be asked before setContentView, as the window feature cannot be changed once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_search);
		final EditText edtSearch = ButterKnife.findById(dialog, R.id.dialog_search_edt);
		RecyclerView recyclerView = ButterKnife.findById(dialog, R.id.dialog_search_rv);
		Utilities.setLayoutManager(this, recyclerView, true, false, false);
		final List<TrendingEntity> trending = new ArrayList<>();
		// The two fixed rows take positions 0 and 1, so fetched trending terms start at position
		// 2.
		trending.add(new TrendingEntity("Popular people", 0));
		trending.add(new TrendingEntity("Trending", 0));
		final TrendingAdapter adapter = new TrendingAdapter(trending, new OnItemClickListener() {
			@Override
			public void onItemClick(BaseEntity object, int pos) {
				// Position 0 opens the people list, 2 and above search the term, and 1, the
				// Trending title, returns early and leaves the dialog open.
				if (pos == 0) {
					startActivity(new Intent(BaseActivity.this, UserActivity.class));
				} else if (pos > 1) {
					search(((TrendingEntity) object).getTrending());
				} else {
					return;
				}
				dialog.dismiss();
			}
		});
		recyclerView.setAdapter(adapter);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Other editor actions return false so the keyboard's default handling still runs.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
				search(edtSearch.getText().toString().trim());
				dialog.dismiss();
				return true;
			}
		});
		// Runs while the dialog is already up; the terms are appended when the reply comes, and on
		// failure or an empty body only the two fixed rows stay.
		new DataApi().getInterface().getTrending().enqueue(new Callback<List<TrendingEntity>>() {
			@Override
			public void onResponse(Call<List<TrendingEntity>> call, Response<List<TrendingEntity>> response) {
				if (response.body() != null) {
					trending.addAll(response.body());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<List<TrendingEntity>> call, Throwable t) {
			}
		});
		dialog.show();
	}

	private void search(String query) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra(Constants.INTENT_SEARCH_QUERY, query);
		startActivity(intent);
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
			// The menu must hold action_log_out, or findItem returns null here.
			mMenu.findItem(R.id.action_log_out).setVisible(!getSignedInId().equals(""));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_dashboard:
				// Signed out sends the user to sign in; otherwise the dashboard opens for the
				// stored user id and name.
				if (getSignedInId().equals("")) {
					startActivity(new Intent(this, AccountActivity.class));
				} else {
					Intent intent = new Intent(this, DashboardActivity.class);
					intent.putExtra(Constants.INTENT_UID, getSignedInId());
					intent.putExtra(Constants.INTENT_USER_NAME, CustomPreferences.getPreferences(Constants.PREF_USERNAME, ""));
					startActivity(intent);
				}
				return true;
			case R.id.action_search:
				showSearchDialog();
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
		// Writing empty strings, not removing the keys, is enough: getSignedInId treats an empty
		// id as signed out.
		CustomPreferences.setPreferences(Constants.PREF_UID, "");
		CustomPreferences.setPreferences(Constants.PREF_TKN, "");
		CustomPreferences.setPreferences(Constants.PREF_USERNAME, "");
		// Hides log out now that the stored id is empty.
		showMenuItems();
		if (isGoHome) {
			Intent home = new Intent(this, MainActivity.class);
			// With CLEAR_TOP an existing home screen in the task is brought forward and the
			// screens above it close; finish then closes this one in case it was not among them.
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
		}
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	protected void loadMore() {
	}

	private String getSignedInId() {
		// The empty default stands for signed out when no id has been stored.
		return CustomPreferences.getPreferences(Constants.PREF_UID, "");
	}
}
