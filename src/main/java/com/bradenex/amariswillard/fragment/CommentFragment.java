/*
 * Shows one article's comment thread, with the article itself as the first list row, and lets a
 * signed-in user post a new comment. initView reads the article from the arguments, wires the send
 * button and scroll listener, shows a loading dialog and fetches the first page. getComments fills
 * mData and hands off to displayComments, which filters blocked entries, reports the comment count
 * to the host ArticleActivity and creates or refreshes the CommentAdapter. A successful post sets
 * isPost, which changes how the next getComments pages and makes the next loadMore only clear the
 * flag. mData, mBradeNex, mDialog and isPost are shared by all of these callbacks.
 */
package com.bradenex.amariswillard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.AccountActivity;
import com.bradenex.amariswillard.activity.ArticleActivity;
import com.bradenex.amariswillard.adapter.CommentAdapter;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.entity.BradenexCommentEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentFragment extends BaseFragment {
    @Bind(R.id.comment_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.comment_edt)
    EditText edtMessage;
    @Bind(R.id.comment_btn_send)
    ImageView btnSend;
    @Bind(R.id.comment_txt_empty)
    TextView txtEmpty;
    /**
     * The article whose comments are shown; it is replaced by the server's copy whenever a comment
     * response carries one.
     */
    private BradeNexEntity mBradeNex;
    /**
     * List rows in adapter order: index 0 is the article and the comments follow it, which is why
     * counts and page math subtract one or two.
     */
    private List<BaseEntity> mData;
    /**
     * Loading dialog shown by initView and postComment and dismissed by whichever callback
     * finishes the request.
     */
    private Dialog mDialog;
    /**
     * Set after a successful post. It makes getComments reload from offset zero, displayComments
     * scroll to the end, and the next loadMore skip fetching.
     */
    private boolean isPost;

    /**
     * Builds the fragment with the article stored under the "bradenex" key, which initView reads
     * back. The entity is stored as Serializable, so it must implement it.
     */
    public static CommentFragment getInstance(BradeNexEntity bradeNex) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bradenex", bradeNex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int addView() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Reads the article back from the key that getInstance used; the fragment must be created
        // through getInstance, or getArguments returns null here.
        mBradeNex = (BradeNexEntity) getArguments().getSerializable("bradenex");
        mData = new ArrayList<>();
        btnSend.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        Utilities.setLayoutManager(mActivity, recyclerView, true, false, false);
        mDialog = LoadingDialog.show(mActivity);
        // First load: loadMore is false, so the list is cleared, the article is placed at index 0
        // and a new adapter is created.
        getComments(false);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The first loadMore after a post only clears isPost instead of fetching. Later loadMore
        // calls page normally again.
        if (isPost)
            isPost = false;
        else
            getComments(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comment_btn_send:
                // An empty or missing stored user id counts as not signed in. OK in the alert
                // opens AccountActivity for a result, and cancel does nothing.
                String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
                if (uid == null || uid.equals(""))
                    Utilities.showAlertDialog(mActivity, getString(R.string.app_name)
                            , getString(R.string.log_in_first)
                            , getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivityForResult(new Intent(mActivity, AccountActivity.class), 0);
                                }
                            }, null, true);
                else postComment();
                break;
        }
    }

    /**
     * Works out the page window, fetches comments for the current article and updates mData on the
     * main-thread callback. When the body or the request fails, only the dialog is dismissed and
     * the list is left as it was.
     */
    private void getComments(final boolean loadMore) {
        int currentPage = 0;
        int limit, skip;
        if (!isPost) {
            // The size minus two is the number of comments minus one, so this yields the next
            // page. With a QUERY_LIMIT of 10 and 11 rows (article plus 10 comments), (11 - 2) / 10
            // + 1 = 1, so skip is 10. With 21 rows it gives 2, so skip is 20.
            if (loadMore) currentPage = (mData.size() - 2) / Constants.QUERY_LIMIT + 1;
            limit = Constants.QUERY_LIMIT;
            skip = currentPage * Constants.QUERY_LIMIT;
        } else {
            // After a post, everything is fetched again from offset zero, asking for one more item
            // than the list currently holds so that the new comment fits in the same response.
            limit = mData.size() + 1;
            skip = 0;
        }
        new DataApi().getInterface().getComments(mBradeNex.getId(), limit, skip)
                .enqueue(new Callback<BradenexCommentEntity>() {
                    @Override
                    public void onResponse(Call<BradenexCommentEntity> call, Response<BradenexCommentEntity> response) {
                        if (response.body() != null) {
                            // The response may carry a fresh copy of the article, for example with
                            // an updated comment count; it replaces the local one when present.
                            if (response.body().getBradenex() != null && response.body().getBradenex().size() > 0)
                                mBradeNex = response.body().getBradenex().get(0);
                            List<CommentEntity> comments = response.body().getComments();
                            // A non-paging load rebuilds the list: the list is cleared and the
                            // article is reinserted at index 0 before the comments. A paging load
                            // only appends.
                            if (!loadMore) {
                                mData.clear();
                                mData.add(mBradeNex);
                            }
                            if (comments != null) mData.addAll(comments);
                            displayComments(loadMore);
                        } else Utilities.dismissDialog(mDialog);
                    }

                    @Override
                    public void onFailure(Call<BradenexCommentEntity> call, Throwable t) {
                        Utilities.dismissDialog(mDialog);
                    }
                });
    }

    /**
     * Reassigns mData to the result of removing entries stored under the blocked-comments
     * preference. The count passed to the activity is the size minus one, to leave out the article
     * row.
     */
    private void displayComments(boolean loadMore) {
        mData = Utilities.removeBlockedMedia(Constants.PREF_BLOCKED_COMMENTS, mData);
        ((ArticleActivity) mActivity).setCmtCount(mData.size() - 1);
        Utilities.dismissDialog(mDialog);
        // When posting or paging, the adapter created by the first load is reused and notified.
        // Only the initial load builds a new CommentAdapter around mData.
        if (isPost || loadMore) {
            CommentAdapter adapter = (CommentAdapter) recyclerView.getAdapter();
            adapter.notifyDataSetChanged();
            // After a post, the list scrolls to its end, where the newest comment was appended.
            if (isPost)
                recyclerView.scrollToPosition(mData.size());
        } else {
            CommentAdapter adapter = new CommentAdapter(mActivity, mData);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Sends the trimmed text as a comment from the stored user. Blank input is ignored without any
     * request or message.
     */
    private void postComment() {
        String strCmt = edtMessage.getText().toString().trim();
        if (!strCmt.equals("")) {
            mDialog = LoadingDialog.show(mActivity);
            String uid = CustomPreferences.getPreferences(Constants.PREF_UID, "");
            String tkn = CustomPreferences.getPreferences(Constants.PREF_TKN, "");
            String name = CustomPreferences.getPreferences(Constants.PREF_USERNAME, "");
            // The request body is {"comment": {Token, UserId, Comment, Username, BradenexId}},
            // with the token, id and name taken from preferences.
            JsonObject jObject = new JsonObject();
            jObject.addProperty("Token", tkn);
            jObject.addProperty("UserId", uid);
            jObject.addProperty("Comment", strCmt);
            jObject.addProperty("Username", name);
            jObject.addProperty("BradenexId", mBradeNex.getId());
            JsonObject jDataObject = new JsonObject();
            jDataObject.add("comment", jObject);
            new DataApi().getInterface().postComment(jDataObject)
                    .enqueue(new Callback<BaseEntity>() {
                        @Override
                        public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                            // An HTTP error status is handled the same way as a network failure:
                            // the dialog is closed and an alert is shown.
                            if (!response.isSuccessful()) {
                                onFailure(call, null);
                                return;
                            }
                            // isPost is set before the reload so that getComments takes the
                            // reload-from-offset-zero branch and displayComments scrolls to the
                            // new comment. The local count is bumped by one until the server's
                            // copy replaces it.
                            isPost = true;
                            edtMessage.setText("");
                            mBradeNex.setCommentCount(mBradeNex.getCommentCount() + 1);
                            getComments(false);
                        }

                        @Override
                        public void onFailure(Call<BaseEntity> call, Throwable t) {
                            Utilities.dismissDialog(mDialog);
                            // The alert has an empty negative label and no listeners, so it can
                            // only be closed.
                            Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.comment_fails), getString(R.string.ok), "", null, null, true);
                        }
                    });
        }
    }
}
