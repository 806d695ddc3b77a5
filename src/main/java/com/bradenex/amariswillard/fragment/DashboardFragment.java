/*
 * Shows one tab of a user's dashboard, chosen by a position argument: 1 is comments, 2 followers,
 * 3 following, and any other value likes. initView reads the position, user id and name, sets the
 * empty-state text and loads the first page. Pull-to-refresh reloads from the start, and scrolling
 * triggers loadMore for the next page. Each fetch method either replaces or extends mData and then
 * calls displayData. displayData toggles the empty view and picks the adapter for the tab. mPos
 * and mData are shared by every fetch and by the display step.
 */
package com.bradenex.amariswillard.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.DashboardActAdapter;
import com.bradenex.amariswillard.adapter.DashboardFollowAdapter;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.dashboard_srl)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.dashboard_rv)
    RecyclerView recyclerView;
    @Bind(R.id.dashboard_txt_empty)
    TextView txtEmpty;
    /**
     * Tab selector from the arguments; it decides both which endpoint getData calls and which
     * adapter displayData uses.
     */
    private int mPos;
    private String mUid, mName;
    /**
     * Current rows. A first-page or refresh load replaces this list with the response body, which
     * may be null. Paging appends to it.
     */
    private List<CommentEntity> mData;

    /**
     * Stores the position, user id and name under the keys that initView reads.
     */
    public static DashboardFragment getInstance(int pos, String uid, String name) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putString("user_id", uid);
        bundle.putString("user_name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int addView() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected void initView() {
        super.initView();
        mPos = getArguments().getInt("position");
        // A missing user id or name falls back to an empty string.
        mUid = getArguments().getString("user_id", "");
        mName = getArguments().getString("user_name", "");
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // Scrolling is wired to the base class listener, whose loadMore drives paging here.
        Utilities.setLayoutManager(mActivity, recyclerView, true, false, true);
        setTextView();
        getData(false);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        getData(true);
    }

    @Override
    public void onRefresh() {
        getData(false);
    }

    /**
     * Computes the skip for the requested page and dispatches to the fetch method for this tab.
     * Every page asks for QUERY_LIMIT rows.
     */
    private void getData(boolean loadMore) {
        int currentPage = 0;
        // Unlike the comment screen, there is no header row, so size minus one is used. With a
        // QUERY_LIMIT of 10, 10 rows give 9 / 10 + 1 = 1 and skip 10, and 20 rows give skip 20.
        // Paging reads mData, so it relies on an earlier load having set it.
        if (loadMore) currentPage = (mData.size() - 1) / Constants.QUERY_LIMIT + 1;
        int skip = currentPage * Constants.QUERY_LIMIT;
        switch (mPos) {
            case 1:
                getComments(Constants.QUERY_LIMIT, skip, loadMore);
                break;
            case 2:
                getFollowers(Constants.QUERY_LIMIT, skip, loadMore);
                break;
            case 3:
                getFollowing(Constants.QUERY_LIMIT, skip, loadMore);
                break;
            default:
                getLikes(Constants.QUERY_LIMIT, skip, loadMore);
                break;
        }
    }

    private void setTextView() {
        String myId = CustomPreferences.getPreferences(Constants.PREF_UID, "");
        // isUser is true when the dashboard belongs to someone other than the stored user, or when
        // no user is stored. In that case the message wording is chosen for another user's
        // dashboard.
        boolean isUser = (myId == null || !myId.equals(mUid));
        int emptyResource;
        switch (mPos) {
            case 1:
                emptyResource = isUser ? R.string.user_no_comment : R.string.dashboard_no_comment;
                break;
            case 2:
                emptyResource = isUser ? R.string.user_no_follower : R.string.dashboard_no_follower;
                break;
            case 3:
                emptyResource = isUser ? R.string.user_no_following : R.string.dashboard_no_following;
                break;
            default:
                emptyResource = isUser ? R.string.user_no_like : R.string.dashboard_no_like;
                break;
        }
        if (isUser) {
            // The other-user strings are format patterns that take the user's name; the
            // own-dashboard strings are set directly.
            String text = String.format(getString(emptyResource), mName);
            txtEmpty.setText(text);
        } else txtEmpty.setText(emptyResource);
    }

    /**
     * Fetches the user's likes. getComments, getFollowers and getFollowing below share the same
     * callback logic and differ only in the API and endpoint they call.
     */
    private void getLikes(int limit, int skip, final boolean loadMore) {
        new DataApi().getInterface().getLikes(mUid, limit, skip).enqueue(new Callback<List<CommentEntity>>() {
            @Override
            public void onResponse(Call<List<CommentEntity>> call, Response<List<CommentEntity>> response) {
                if (loadMore) {
                    if (response.body() != null)
                        mData.addAll(response.body());
                } else mData = response.body();
                displayData(loadMore);
            }

            @Override
            public void onFailure(Call<List<CommentEntity>> call, Throwable t) {
                // On a network failure, displayData still runs, so the refresh spinner stops and
                // the empty state reflects the current data.
                displayData(loadMore);
            }
        });
    }

    private void getComments(int limit, int skip, final boolean loadMore) {
        new DataApi().getInterface().getDashBoardComments(mUid, limit, skip)
                .enqueue(new Callback<List<CommentEntity>>() {
                    @Override
                    public void onResponse(Call<List<CommentEntity>> call, Response<List<CommentEntity>> response) {
                        if (loadMore) {
                            if (response.body() != null)
                                mData.addAll(response.body());
                        } else mData = response.body();
                        displayData(loadMore);
                    }

                    @Override
                    public void onFailure(Call<List<CommentEntity>> call, Throwable t) {
                        displayData(loadMore);
                    }
                });
    }

    private void getFollowers(int limit, int skip, final boolean loadMore) {
        new UserApi().getInterface().getFollowers(mUid, limit, skip).enqueue(new Callback<List<CommentEntity>>() {
            @Override
            public void onResponse(Call<List<CommentEntity>> call, Response<List<CommentEntity>> response) {
                if (loadMore) {
                    if (response.body() != null)
                        mData.addAll(response.body());
                } else mData = response.body();
                displayData(loadMore);
            }

            @Override
            public void onFailure(Call<List<CommentEntity>> call, Throwable t) {
                displayData(loadMore);
            }
        });
    }

    private void getFollowing(int limit, int skip, final boolean loadMore) {
        new UserApi().getInterface().getFollowing(mUid, limit, skip).enqueue(new Callback<List<CommentEntity>>() {
            @Override
            public void onResponse(Call<List<CommentEntity>> call, Response<List<CommentEntity>> response) {
                if (loadMore) {
                    if (response.body() != null)
                        mData.addAll(response.body());
                } else mData = response.body();
                displayData(loadMore);
            }

            @Override
            public void onFailure(Call<List<CommentEntity>> call, Throwable t) {
                displayData(loadMore);
            }
        });
    }

    /**
     * Stops the refresh spinner, then shows either the empty text or the list.
     */
    private void displayData(boolean loadMore) {
        refreshLayout.setRefreshing(false);
        // The refresh layout holds the list, so hiding it also hides the list, and the empty text
        // takes its place.
        if (mData == null || mData.size() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            txtEmpty.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Positions 2 and 3 share the follow adapter, and 0 and 1 the activity adapter; both
            // receive mPos. Other position values reach getLikes in getData, but no case here sets
            // an adapter for them.
            switch (mPos) {
                case 2:
                case 3:
                    // Paging only notifies the existing adapter, which was built over the same
                    // list that is being appended to. A fresh load builds a new adapter around the
                    // list that replaced mData.
                    if (loadMore) {
                        DashboardFollowAdapter adapter = (DashboardFollowAdapter) recyclerView.getAdapter();
                        adapter.notifyDataSetChanged();
                    } else {
                        DashboardFollowAdapter adapter = new DashboardFollowAdapter(mActivity, mData, mPos);
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                case 0:
                case 1:
                    if (loadMore) {
                        DashboardActAdapter actAdapter = (DashboardActAdapter) recyclerView.getAdapter();
                        actAdapter.notifyDataSetChanged();
                    } else {
                        DashboardActAdapter actAdapter = new DashboardActAdapter(mActivity, mData, mPos);
                        recyclerView.setAdapter(actAdapter);
                    }
            }
        }
    }
}
