/*
 * Shows follow records as dashboard rows, each with an action verb, an @-prefixed user handle and
 * how long ago the follow happened. The type number given to the constructor decides which side of
 * the follow is shown: type 2 uses the record's user, and every other value uses the followed
 * user. Tapping the handle starts a dashboard screen for that same user.
 */
package com.bradenex.amariswillard.adapter;

import android.content.Context;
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
import com.bradenex.amariswillard.activity.DashboardActivity;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.CommentEntity;

import java.util.List;

public class DashboardFollowAdapter extends RecyclerView.Adapter<DashboardFollowAdapter.ViewHolder> {
    private Context mCtx;
    private List<CommentEntity> mData;
    private int mType;

    public DashboardFollowAdapter(Context ctx, List<CommentEntity> data, int type) {
        mCtx = ctx;
        mData = data;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_dashboard_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommentEntity comment = mData.get(position);

        String strAction;
        String strTitle;
        // Type 2 reads "Following by" with getUserName. Any other value reads "Followed" with
        // getFollowUserName, so a followed user named reader42 shows as @reader42.
        switch (mType) {
            case 2:
                strAction = "Following by";
                strTitle = String.format("@%s", comment.getUserName());
                break;
            default:
                strAction = "Followed";
                strTitle = String.format("@%s", comment.getFollowUserName());
                break;
        }
        // Uses the follow date rather than the posted date, at minute resolution. getFollowDate
        // must be non-null here.
        String strTime = DateUtils.getRelativeTimeSpanString(comment.getFollowDate().getDate(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        holder.txtTime.setText(strTime);
        holder.txtName.setText(strTitle);
        holder.txtAction.setText(strAction);
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, DashboardActivity.class);
                // Picks the same user that the row displays, so the opened dashboard matches the
                // tapped handle, and passes both the name and the id.
                if (mType == 2) {
                    intent.putExtra(Constants.INTENT_USER_NAME, comment.getUserName());
                    intent.putExtra(Constants.INTENT_UID, comment.getUserId());
                } else {
                    intent.putExtra(Constants.INTENT_USER_NAME, comment.getFollowUserName());
                    intent.putExtra(Constants.INTENT_UID, comment.getFollowUserId());
                }
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holder for the name, time and action views, which ButterKnife binds in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dashboard_item_txt_name)
        TextView txtName;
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
