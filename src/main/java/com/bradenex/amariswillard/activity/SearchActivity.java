/*
 * Search screen that shows headlines matching a text query in a paged RecyclerView list. The query
 * comes from the launching Intent, or is typed and sent with the search button or the keyboard's
 * search action. doSearch sends the query, and its callback fills the shared list. finishSearch
 * then either refreshes the current adapter for an extra page, or rebuilds the adapter and toggles
 * the empty message for a new search. Scrolling to the bottom calls loadMore, and tapping an item
 * opens ArticleActivity.
 */
package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.CategoryAdapter;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.utility.ListUtilities;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.EndlessVerticalListener;
import com.bradenex.amariswillard.view.LoadingDialog;
import com.bradenex.amariswillard.view.MyLayoutManager;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Search screen for headlines. Results are paged 30 at a time and kept in mHeadlines, which every
 * adapter built here shares.
 */
public class SearchActivity extends BaseActivity implements OnItemClickListener, TextView.OnEditorActionListener,
                                                            CategoryAdapter.OnScrolledToTop {

    @Bind(R.id.search_btn)
    ImageView btnSearch;

    @Bind(R.id.search_txt_empty)
    TextView txtEmpty;

    @Bind(R.id.search_edt)
    EditText edtSearch;

    @Bind(R.id.search_recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.category_btn_top)
    ImageView btnTop;

    private List<BradeNexEntity> mHeadlines;
    /**
     * Query of the latest search; each callback compares it with the query its request was sent
     * with, so results for a query that has since been replaced are not added.
     */
    private String mQuery;
    private CategoryAdapter mAdapter;
    /**
     * Set only by loadMore and cleared by either callback; a new search started by the button or
     * the keyboard neither checks nor sets it.
     */
    private boolean isLoading;

    @Override
    protected int addView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mHeadlines = new ArrayList<>();
        // Without the extra the query becomes empty, so the length and equals calls below never
        // see null.
        mQuery = getIntent().getStringExtra(Constants.INTENT_SEARCH_QUERY);
        if (mQuery == null) {
            mQuery = "";
        }

        MyLayoutManager manager = Utilities.setLayoutManager(this, recyclerView, true, false, false);
        mAdapter = new CategoryAdapter(this, this, manager, mHeadlines, true);
        ListUtilities listUtilities = new ListUtilities();
        listUtilities.setUpListView(this, mAdapter, recyclerView, scrollListener);
        doSearch(false);

        edtSearch.setText(mQuery);
        btnTop.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        edtSearch.setSelection(mQuery.length());
        edtSearch.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // The text is trimmed, so surrounding spaces do not change the query; the keyboard
                // is hidden here but not on the keyboard's search action.
                mQuery = edtSearch.getText().toString().trim();
                Utilities.hideSoftKeyBoard(this);
                doSearch(false);
                break;
            case R.id.category_btn_top:
                scrollToTop();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Does not move the layout manager itself: it swaps in a new adapter over the same list and
     * layout manager. Only this adapter gets this activity as its top listener, so onTop can hide
     * the button; adapters built elsewhere here get none.
     */
    private void scrollToTop() {
        MyLayoutManager manager = (MyLayoutManager) recyclerView.getLayoutManager();
        mAdapter = new CategoryAdapter(this, this, manager, mHeadlines, true);
        mAdapter.setTopListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(BaseEntity object, int pos) {
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra(Constants.INTENT_ARTICLE, object);
        startActivity(intent);
    }

    @Override
    protected void loadMore() {
        // Skipped while a page request is pending, so repeated bottom events from the scroll
        // listener do not ask for the same page twice.
        if (!isLoading) {
            isLoading = true;
            doSearch(true);
        }
    }

    private void doSearch(final boolean loadMore) {
        Dialog loadingDialog = null;
        int page = 0;

        if (loadMore) {
            // The page is worked out from the list size. For example, 30 items gives (30-1)/30+1
            // = 1, so the offset is 30, and 60 items gives page 2, offset 60. Integer division
            // also means that with 31 to 59 items the result is page 2, past the last one loaded.
            page = (mHeadlines.size() - 1) / Constants.QUERY_LIMIT + 1;
        } else {
            // Only a new search shows the blocking dialog; a further page loads without one and
            // passes null on to dismissDialog.
            loadingDialog = LoadingDialog.show(this);
        }

        final Dialog dialogToDismiss = loadingDialog;
        // Snapshot of the query this request is for, checked in onResponse against mQuery, which
        // may have changed by the time the answer arrives.
        final String query = mQuery;

        DataApi api = new DataApi();
        api.getInterface().searchTweets("all", mQuery, "SampleUser", Constants.QUERY_LIMIT,
                page * Constants.QUERY_LIMIT).enqueue(new retrofit2.Callback<List<BradeNexEntity>>() {
            @Override
            public void onResponse(Call<List<BradeNexEntity>> call, Response<List<BradeNexEntity>> response) {
                // A null body, such as an error response, or an answer to an older query leaves the
                // current results as they are, but the adapter is still rebuilt.
                List<BradeNexEntity> temp = response.body();
                if (temp != null && query.equals(mQuery)) {
                    if (!loadMore) {
                        mHeadlines.clear();
                    }
                    mHeadlines.addAll(temp);
                }
                isLoading = false;
                finishSearch(loadMore);
                Utilities.dismissDialog(dialogToDismiss);
            }

            @Override
            public void onFailure(Call<List<BradeNexEntity>> call, Throwable t) {
                // On failure the list, the adapter and the empty message stay as they were.
                isLoading = false;
                Utilities.dismissDialog(dialogToDismiss);
            }
        });
    }

    /**
     * For a further page the existing adapter is only notified. A new search picks the empty
     * message or the list by size, so a query with no results hides the list, and then builds a
     * fresh adapter on the same layout manager.
     */
    private void finishSearch(boolean loadMore) {
        if (loadMore) {
            mAdapter.notifyDataSetChanged();
        } else {
            if (mHeadlines == null || mHeadlines.size() == 0) {
                txtEmpty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                txtEmpty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            MyLayoutManager manager = (MyLayoutManager) recyclerView.getLayoutManager();
            mAdapter = new CategoryAdapter(this, this, manager, mHeadlines, true);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled and consumed by returning true; other actions are left
        // to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mQuery = edtSearch.getText().toString().trim();
            doSearch(false);
            return true;
        }
        return false;
    }

    @Override
    public void onTop() {
        btnTop.setVisibility(View.GONE);
    }

    // Loads more at the bottom and shows the top button when scrolling down
    protected EndlessVerticalListener scrollListener = new EndlessVerticalListener() {
        @Override
        public void onScrolledToBottom() {
            SearchActivity.this.loadMore();
        }

        @Override
        public void onScrolledDown() {
            // The top button appears only once the list holds at least 10 items.
            if (mHeadlines != null && mHeadlines.size() >= 10) {
                btnTop.setVisibility(View.VISIBLE);
            }
        }
    };
}
