/*
 * One tab of the main screen, chosen by the position argument. Position 0 fetches the latest items
 * from the data API into a paged list; any other position loads a fixed web page into a web view.
 * Each fetch runs in GetBradeNex: doInBackground picks the source, doApiCall updates mHeadlines on
 * the main thread, and onPostExecute shows the matching pane and refreshes the adapter. Fetches
 * start on resume, on pull-to-refresh and on scrolling to the bottom, and a local broadcast
 * updates comment counts in place.
 */
package com.bradenex.amariswillard.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.ArticleActivity;
import com.bradenex.amariswillard.activity.MainActivity;
import com.bradenex.amariswillard.adapter.CategoryAdapter;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.api.apiinterface.DataApiInterface;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.utility.ListUtilities;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.MyLayoutManager;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, CategoryAdapter.OnScrolledToTop {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.web_view)
    WebView webView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.swipe_refresh_web)
    SwipeRefreshLayout rlWeb;

    @Bind(R.id.category_btn_top)
    ImageView btnTop;

    private CategoryAdapter mAdapter;
    private MainActivity mAct;
    /**
     * Shared by every adapter this fragment creates; it is cleared and filled only inside the
     * main-thread runnable in doApiCall.
     */
    private List<BradeNexEntity> mHeadlines;
    private int mPos;
    /**
     * Blocks a second load-more while one is running; it is cleared in onPostExecute of any fetch.
     */
    private boolean isLoading;

    public static CategoryFragment getInstance(int pos) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle b = new Bundle();
        b.putInt("position", pos);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int addView() {
        return R.layout.fragment_category;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        super.initView();

        mHeadlines = new ArrayList<>();
        mAct = (MainActivity) mActivity;
        mPos = getArguments().getInt("position", 0);
        MyLayoutManager layoutManager = Utilities.setLayoutManager(mActivity, recyclerView, true, false, false);

        mAdapter = new CategoryAdapter(mActivity, CategoryFragment.this, layoutManager, mHeadlines, false);
        mAdapter.setTopListener(CategoryFragment.this);
        new ListUtilities().setUpListView(mActivity, mAdapter, recyclerView, scrollListener);
        btnTop.setOnClickListener(CategoryFragment.this);

        rlWeb.setOnRefreshListener(CategoryFragment.this);
        refreshLayout.setOnRefreshListener(CategoryFragment.this);
        // Registered here and unregistered in onDestroy, so comment count updates can reach the
        // adapter for as long as the fragment exists.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updateCmtCount, new IntentFilter(Constants.INTENT_UPDATE_CMT_COUNT));

        // Only web tabs set up the web view: JavaScript is turned on, and pages are zoomed out to
        // fit the view width.
        if(mPos != 0) {
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume except one case: this page was the last one shown and the
        // resume follows onActivityResult. That case only clears the flag, so the list and its
        // scroll position stay as they were.
        if(mAct.getLastPage() == mPos) {
            if(mAct.isFromResult()) {
                mAct.setFromResult(false);
            } else new GetBradeNex().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } else new GetBradeNex().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updateCmtCount);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.category_btn_top:
                scrollToTop();
                break;
        }
    }

    @Override
    public void onItemClick(BaseEntity object, int pos) {
        Intent i = new Intent(getActivity(), ArticleActivity.class);
        i.putExtra(Constants.INTENT_ARTICLE, object);
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the coming onResume so that it skips refetching.
        mAct.setFromResult(true);
    }

    /**
     * Swapping in a new adapter over the same list resets the list to the top without fetching
     * again; at the top the button hides.
     */
    private void scrollToTop() {
        MyLayoutManager layoutManager = (MyLayoutManager) recyclerView.getLayoutManager();

        mAdapter = new CategoryAdapter(mActivity, CategoryFragment.this, layoutManager, mHeadlines, false);
        mAdapter.setTopListener(CategoryFragment.this);
        recyclerView.setAdapter(mAdapter);
        onTop();
    }

    @Override
    protected void loadMore() {
        // The guard drops repeated bottom events while a load is running; for example, two quick
        // scroll events start only one fetch.
        if(!isLoading) {
            isLoading = true;
            new GetBradeNex().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        }
    }

    @Override
    protected void scrolledDown() {
        super.scrolledDown();
        // Shows the top button once the user scrolls down; onTop hides it again.
        btnTop.setVisibility(View.VISIBLE);
    }

    private BroadcastReceiver updateCmtCount = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates are ignored unless the fragment is resumed; pos and count default to 0 when
            // the extras are absent.
            if(isResumed()) {
                int pos = intent.getIntExtra(Constants.INTENT_BRADENEX_POS, 0);
                int count = intent.getIntExtra(Constants.INTENT_COMMENT_COUNT, 0);
                mAdapter.notiCommentChanged(pos, count);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Full reload: false replaces the list instead of appending to it.
        new GetBradeNex().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    @Override
    public void onTop() {
        btnTop.setVisibility(View.GONE);
    }

    private class GetBradeNex extends AsyncTask<Boolean, Void, String> {
        boolean loadMore;

        @Override
        protected String doInBackground(Boolean... params) {
            // true appends the next page, and false reloads from the start.
            loadMore = params[0];

            int page = 0;
            // The skip is the number of items already held. For example, 20 loaded items ask the
            // server to skip 20 and return the next QUERY_LIMIT.
            if(loadMore) page = mHeadlines.size();

            String url;
            // Only position 0 calls the API, and doApiCall then returns ""; positions 1 to 3 map
            // to fixed pages, and any other position maps to a default page.
            switch (mPos) {
                case 0:
                    url = doApiCall("JaneSample", loadMore, page);
                    break;
                case 1:
                    url = "https://www.facebook.com/JaneSample/";
                    break;
                case 2:
                    url = "http://www.samplefoundation.example/";
                    break;
                case 3:
                    url = "https://www.facebook.com/Trisomy18.Trisomy13.Awareness.SOFTrelatedDisorders/";
                    break;
                default:
                    url = "https://www.facebook.com/groups/Trisomy13/";
                    break;
            }
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            rlWeb.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            isLoading = false;
            // Web tabs load the returned address and show the web refresh layout; position 0 shows
            // the list instead.
            if(mPos != 0) {
                webView.loadUrl(s);
                rlWeb.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                rlWeb.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                if(isResumed()) {
                    // Appending only notifies the adapter, while a reload installs a fresh adapter
                    // as scrollToTop does. doApiCall queued its list update on the main thread
                    // before this result was delivered, so the adapter sees the new items.
                    if(loadMore) mAdapter.notifyDataSetChanged();
                    else {
                        MyLayoutManager layoutManager = (MyLayoutManager) recyclerView.getLayoutManager();
                        mAdapter = new CategoryAdapter(mActivity, CategoryFragment.this, layoutManager, mHeadlines, false);
                        mAdapter.setTopListener(CategoryFragment.this);
                        recyclerView.setAdapter(mAdapter);
                    }
                }
            }
        }
    }

    private String doApiCall(String user, final boolean addMore, int skip) {
        DataApiInterface dataItf = new DataApi().getInterface();
        try {
            // execute() blocks on this worker thread until the reply arrives, so the fetch never
            // runs on the main thread.
            final List<BradeNexEntity> temp = dataItf.getTweets("latest", user, Constants.QUERY_LIMIT, skip).execute().body();
            // An empty or null reply leaves the list unchanged, so a refresh never blanks the list
            // and load-more stops adding. The list is changed on the main thread, where the adapter
            // reads it.
            if((temp != null) && (temp.size() != 0)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With addMore false the list is cleared first, so a refresh replaces it;
                        // with true the new items follow the ones counted as the skip.
                        if(!addMore) {
                            mHeadlines.clear();
                        }
                        mHeadlines.addAll(temp);
                    }
                });
            }
        } catch (IOException e) {
            // on a network failure the current list is kept
        }
        // The return value is not used for position 0, because onPostExecute loads an address only
        // for web tabs.
        return "";
    }
}
