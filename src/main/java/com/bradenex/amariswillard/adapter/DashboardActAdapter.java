/*
 * Shows a list of comment records as dashboard activity rows, each with an action verb, a title
 * and a relative time. The type number passed to the constructor sets both the wording and what a
 * tap on the title opens. onCreateViewHolder inflates the same row layout for every position.
 * onBindViewHolder fills that row from the list entry at the same position and attaches the tap
 * handler.
 */
package com.bradenex.amariswillard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.ArticleActivity;
import com.bradenex.amariswillard.activity.DashboardActivity;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.utility.Utilities;

import java.util.List;

public class DashboardActAdapter extends RecyclerView.Adapter<DashboardActAdapter.ViewHolder> {
    /**
     * Kept as an Activity rather than a plain Context because the article tap calls
     * startActivityForResult.
     */
    private Activity mAct;
    private List<CommentEntity> mData;
    /**
     * Selects the row wording: 1 means commented on, 2 means followed, 3 means following by, and
     * any other value means liked.
     */
    private int mType;

    public DashboardActAdapter(Activity ctx, List<CommentEntity> data, int type) {
        mAct = ctx;
        mData = data;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_dashboard_act, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommentEntity comment = mData.get(position);

        String strAction;
        String strTitle;
        // Types 1 and default show the comment's title passed through Utilities.removeUrl. Types 2
        // and 3 show the user name with an @ prefix, so a user name of reader42 appears as
        // @reader42.
        switch (mType) {
            case 1:
                strAction = "Commented on";
                strTitle = Utilities.removeUrl(comment.getTitle());
                break;
            case 2:
                strAction = "Followed";
                strTitle = String.format("@%s", comment.getUserName());
                break;
            case 3:
                strAction = "Following by";
                strTitle = String.format("@%s", comment.getUserName());
                break;
            default:
                strAction = "Liked";
                strTitle = Utilities.removeUrl(comment.getTitle());
                break;
        }
        // Formats the posted time against now with minute resolution, so a comment posted 90
        // seconds ago reads "1 minute ago" rather than a count of seconds. getPosted must be
        // non-null here.
        String strTime = DateUtils.getRelativeTimeSpanString(comment.getPosted().getDate(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        holder.txtTime.setText(strTime);
        holder.txtTitle.setText(strTitle);
        holder.txtAction.setText(strAction);
        // The listener captures this entry's comment and title. Rebinding a recycled holder
        // replaces it with a listener for the new entry.
        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 2 and 3 show a user handle, which opens that user's dashboard.
                if (mType == 2 || mType == 3) {
                    Intent intent = new Intent(mAct, DashboardActivity.class);
                    intent.putExtra(Constants.INTENT_USER_NAME, comment.getUserName());
                    intent.putExtra(Constants.INTENT_UID, comment.getUserId());
                    mAct.startActivity(intent);
                    return;
                }
                // Builds a minimal article that carries only the displayed title and the comment's
                // article id for the article screen.
                BradeNexEntity bradeNex = new BradeNexEntity();
                bradeNex.setTitle(strTitle);
                bradeNex.setId(comment.getBradenexId());
                Intent intent = new Intent(mAct, ArticleActivity.class);
                intent.putExtra(Constants.INTENT_ARTICLE, bradeNex);
                // Opens the article screen at position 0 with the comment flag set. Request code 0
                // routes the result back to mAct's onActivityResult.
                intent.putExtra(Constants.INTENT_BRADENEX_POS, 0);
                intent.putExtra(Constants.INTENT_COMMENT, true);
                mAct.startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the row's three text views, which ButterKnife.bind fills from itemView in the
     * constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dashboard_item_txt_title)
        TextView txtTitle;
        @Bind(R.id.dashboard_item_txt_time)
        TextView txtTime;
        @Bind(R.id.dashboard_item_txt_actions)
        TextView txtAction;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
