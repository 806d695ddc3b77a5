/*
 * User search screen that first lists recent users and switches to paged search results once a
 * query is sent. When the screen opens, getRecentUsers fills mRecentUsers, leaving out the
 * signed-in user. The search button or the keyboard's search action sets mQuery and calls
 * doSearch, whose callback fills mUsers. finishSearch chooses which of the two lists the adapter
 * shows and whether the title is visible. Clearing the text box empties mQuery, which shows the
 * recent list again and stops loadMore from paging.
 */
package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.UserAdapter;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.LogUtil;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.EndlessVerticalListener;
import com.bradenex.amariswillard.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher {

    @Bind(R.id.user_txt_title)
    TextView txtTitle;

    @Bind(R.id.user_edt_search)
    EditText edtSearch;

    @Bind(R.id.user_recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.user_btn_search)
    ImageView btnSearch;

    /**
     * Search results; cleared for a new search and extended for each further page, never replaced.
     */
    private List<UserEntity> mUsers;
    /**
     * Recent users, null until the first successful answer from getRecentUsers.
     */
    private List<UserEntity> mRecentUsers;
    /**
     * Empty means no search is active.
     */
    private String mQuery;

    private boolean isLoading;
    private UserAdapter mAdapter;

    @Override
    protected int addView() {
        return R.layout.activity_users;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mQuery = "";
        mUsers = new ArrayList<>();

        Utilities.setLayoutManager(this, recyclerView, true, false, false);

        btnSearch.setOnClickListener(this);
        edtSearch.addTextChangedListener(this);
        edtSearch.setOnEditorActionListener(this);
        // Unlike the search screen, the scroll listener is attached directly here; it only pages,
        // since onScrolledDown does nothing.
        recyclerView.addOnScrollListener(scrollListener);

        getRecentUsers();
        LogUtil.e("Test build time", "Log build changes");
    }

    @Override
    public void onClick(View view) {
        // The base handling runs for every click before the search button case.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.user_btn_search:
                mQuery = edtSearch.getText().toString().trim();
                Utilities.hideSoftKeyBoard(this);
                doSearch(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadMore() {
        // With an empty query the list shows recent users, which are not paged, so bottom events
        // are ignored.
        if (!isLoading && !mQuery.equals("")) {
            isLoading = true;
            doSearch(true);
        }
    }

    private void doSearch(final boolean loadMore) {
        Dialog loadingDialog = null;
        int page = 0;

        if (loadMore) {
            // The page after the last one loaded. For example, 30 users gives page 1, offset 30,
            // and 31 gives page 2, offset 60.
            page = (mUsers.size() - 1) / Constants.QUERY_LIMIT + 1;
        } else {
            loadingDialog = LoadingDialog.show(this);
        }

        final Dialog dialogToDismiss = loadingDialog;
        // Kept for onResponse to compare with mQuery when the answer arrives.
        final String query = mQuery;

        UserApi api = new UserApi();
        api.getInterface().searchUsers(mQuery, Constants.QUERY_LIMIT, page * Constants.QUERY_LIMIT)
                .enqueue(new retrofit2.Callback<List<UserEntity>>() {
                    @Override
                    public void onResponse(Call<List<UserEntity>> call, Response<List<UserEntity>> response) {
                        List<UserEntity> temp = response.body();
                        // An answer to an older query is not added.
                        if (temp != null && query.equals(mQuery)) {
                            if (!loadMore) {
                                mUsers.clear();
                            }
                            mUsers.addAll(temp);
                        }
                        isLoading = false;
                        finishSearch(loadMore, true);
                        Utilities.dismissDialog(dialogToDismiss);
                    }

                    @Override
                    public void onFailure(Call<List<UserEntity>> call, Throwable t) {
                        // A failed request leaves the lists and the adapter unchanged.
                        isLoading = false;
                        Utilities.dismissDialog(dialogToDismiss);
                    }
                });
    }

    /**
     * isSearch picks the list: results hide the title, and recent users show it. For a further
     * page only the current adapter is notified, and the early return skips setAdapter; any other
     * call builds a new adapter over the chosen list.
     */
    private void finishSearch(boolean loadMore, boolean isSearch) {
        if (isSearch) {
            txtTitle.setVisibility(View.GONE);
            if (loadMore) {
                mAdapter.notifyDataSetChanged();
                return;
            }
            mAdapter = new UserAdapter(this, mUsers);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            mAdapter = new UserAdapter(this, mRecentUsers);
        }
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mQuery = edtSearch.getText().toString().trim();
            doSearch(false);
            return true;
        }
        return false;
    }

    private void getRecentUsers() {
        final Dialog dialog = LoadingDialog.show(this);

        UserApi api = new UserApi();
        api.getInterface().getRecentUsers().enqueue(new retrofit2.Callback<List<UserEntity>>() {
            @Override
            public void onResponse(Call<List<UserEntity>> call, Response<List<UserEntity>> response) {
                // A null body, such as an error response, leaves the recent list unset and nothing
                // shown, but the dialog is still dismissed.
                if (response.body() != null) {
                    mRecentUsers = response.body();

                    // Remove current user from list
                    String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
                    // Only the first user whose id equals the stored uid is removed; the break
                    // stops the loop right after remove, so the for-each iterator is not advanced
                    // over the changed list.
                    for (UserEntity user : mRecentUsers) {
                        if (user.getId().equals(uid)) {
                            mRecentUsers.remove(user);
                            break;
                        }
                    }
                    finishSearch(false, false);
                }
                Utilities.dismissDialog(dialog);
            }

            @Override
            public void onFailure(Call<List<UserEntity>> call, Throwable t) {
                Utilities.dismissDialog(dialog);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only a change that leaves the box empty acts: the query is reset and the recent users
        // are shown again without a request.
        if (charSequence.length() == 0) {
            mQuery = "";
            finishSearch(false, false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    protected EndlessVerticalListener scrollListener = new EndlessVerticalListener() {
        @Override
        public void onScrolledToBottom() {
            UserActivity.this.loadMore();
        }

        @Override
        public void onScrolledDown() {
        }
    };
}
