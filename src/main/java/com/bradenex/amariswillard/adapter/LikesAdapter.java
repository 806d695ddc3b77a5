/*
 * Lists the users who liked something, one row per comment record, with an @-prefixed user name
 * and a relative time. Every row reuses one inflated layout. Tapping the name opens a dashboard
 * screen for that user and passes both the name and the id.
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

public class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.ViewHolder> {
    private Context mCtx;
    private List<CommentEntity> mData;

    public LikesAdapter(Context ctx, List<CommentEntity> data) {
        mCtx = ctx;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_likes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommentEntity comment = mData.get(position);

        // Gives the relative time against now at minute resolution, so a like posted two hours ago
        // reads "2 hours ago". getPosted must be non-null here.
        String strTime = DateUtils.getRelativeTimeSpanString(comment.getPosted().getDate(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        holder.txtTime.setText(strTime);
        holder.txtName.setText(String.format("@%s", comment.getUserName()));
        // Captures the comment bound to this holder. The listener is replaced when a recycled
        // holder is rebound to another entry.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, DashboardActivity.class);
                intent.putExtra(Constants.INTENT_USER_NAME, comment.getUserName());
                intent.putExtra(Constants.INTENT_UID, comment.getUserId());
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
     * Holder whose time and name views ButterKnife.bind fills from itemView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.likes_item_time)
        TextView txtTime;
        @Bind(R.id.likes_item_name)
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
