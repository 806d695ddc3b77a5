package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.fragment.ArticleFragment;
import com.bradenex.amariswillard.fragment.CommentFragment;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one item: its article, or with "intent_is_comment" its comments. A deep link gives only
 * the id ("intent_bradenex_scheme"), and the item is loaded first.
 */
public class ArticleActivity extends BaseActivity {
	private int mPos;
	/**
	 * -1 means no count was ever set, and onDestroy then sends nothing.
	 */
	private int mCmtCount = -1;

	@Override
	protected int addView() {
		return R.layout.activity_fragment;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Row 0 when the opener passed no position.
		mPos = getIntent().getIntExtra(Constants.INTENT_BRADENEX_POS, 0);
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState != null) {
			return;
		}
		final boolean isComment = getIntent().getBooleanExtra(Constants.INTENT_COMMENT, false);
		BradeNexEntity bradeNex = (BradeNexEntity) getIntent().getSerializableExtra(Constants.INTENT_ARTICLE);
		String id = getIntent().getStringExtra(Constants.INTENT_BRADENEX_SCHEME);
		// A passed item is used before the deep-link id. With neither, the screen closes at once.
		if (bradeNex != null) {
			showBradeNex(bradeNex, isComment);
		} else if (id != null) {
			final Dialog dialog = LoadingDialog.show(this);
			new DataApi().getInterface().getBradeNex(id).enqueue(new Callback<BradeNexEntity>() {
				@Override
				public void onResponse(Call<BradeNexEntity> call, Response<BradeNexEntity> response) {
					Utilities.dismissDialog(dialog);
					// An empty body, as on an error code, closes the screen just as a failure
					// does.
					if (response.body() != null) {
						showBradeNex(response.body(), isComment);
					} else {
						finish();
					}
				}

				@Override
				public void onFailure(Call<BradeNexEntity> call, Throwable t) {
					Utilities.dismissDialog(dialog);
					finish();
				}
			});
		} else {
			finish();
		}
	}

	private void showBradeNex(BradeNexEntity bradeNex, boolean isComment) {
		Fragment fragment = isComment ? CommentFragment.getInstance(bradeNex) : ArticleFragment.getInstance(bradeNex);
		// replace, not add, so the container holds one fragment at most.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	/**
	 * Kept until the screen closes, then sent to the feed row it came from.
	 */
	public void setCmtCount(int count) {
		mCmtCount = count;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on leaving, when the feed below is showing again and takes the update.
		if (mCmtCount >= 0) {
			Intent intent = new Intent(Constants.INTENT_UPDATE_CMT_COUNT);
			intent.putExtra(Constants.INTENT_BRADENEX_POS, mPos);
			intent.putExtra(Constants.INTENT_COMMENT_COUNT, mCmtCount);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
}
