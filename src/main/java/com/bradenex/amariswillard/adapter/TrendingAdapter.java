/*
 * Shows trending entries as one list with three row kinds, chosen only by position: the first
 * entry is the popular row, the second is a heading, and every later entry is a plain trending
 * row. getItemViewType feeds onCreateViewHolder, which inflates the matching layout. It also feeds
 * onBindViewHolder, which casts the holder back and sets the entry's text. Every row, the heading
 * included, passes taps to the supplied listener with its entry and position.
 */
package com.bradenex.amariswillard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.entity.TrendingEntity;
import com.bradenex.amariswillard.view.viewinterface.OnItemClickListener;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType and switched on when creating and binding holders.
     * Both switches must stay in step with those values.
     */
    private final int TYPE_POPULAR = 1;
    private final int TYPE_TRENDING_TITLE = 2;
    private final int TYPE_TRENDING = 3;
    private List<TrendingEntity> mTrending;
    private OnItemClickListener mItemClickListener;

    public TrendingAdapter(List<TrendingEntity> trending,
                           OnItemClickListener itemClickListener) {
        mTrending = trending;
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 1 or 2 falls through to the plain trending layout.
        switch (viewType) {
            case TYPE_POPULAR:
                View v1 = inflater.inflate(R.layout.layout_item_popular, parent, false);
                vh = new PopularHolder(v1);
                break;
            case TYPE_TRENDING_TITLE:
                View v2 = inflater.inflate(R.layout.layout_item_trending_title, parent, false);
                vh = new TrendingTitleHolder(v2);
                break;
            default:
                View v3 = inflater.inflate(R.layout.layout_item_trending, parent, false);
                vh = new TrendingHolder(v3);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final TrendingEntity trending = mTrending.get(position);
        // Derives the type again from the position, so the cast below matches the holder that
        // onCreateViewHolder built for the same type.
        switch (getItemViewType(position)) {
            case TYPE_POPULAR:
                PopularHolder vh1 = (PopularHolder) viewHolder;
                vh1.txtPopular.setText(trending.getTrending());
                break;
            case TYPE_TRENDING_TITLE:
                TrendingTitleHolder vh2 = (TrendingTitleHolder) viewHolder;
                vh2.txtTitle.setText(trending.getTrending());
                break;
            default:
                TrendingHolder vh3 = (TrendingHolder) viewHolder;
                vh3.txtItem.setText(trending.getTrending());
                break;
        }
        // The listener keeps the position at bind time, so it goes stale if items move without a
        // rebind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mItemClickListener must be non-null when a row is tapped.
                mItemClickListener.onItemClick(trending, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mTrending == null ? 0 : mTrending.size();
    }

    /**
     * Maps position 0 to TYPE_POPULAR, position 1 to TYPE_TRENDING_TITLE, and 2 or more to
     * TYPE_TRENDING, so five entries give types 1, 2, 3, 3, 3. The first test catches position 1,
     * which leaves the second test covering 2 upward.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_POPULAR;
        if (position == 1)
            viewType = TYPE_TRENDING_TITLE;
        else if (position >= 1)
            viewType = TYPE_TRENDING;
        return viewType;
    }

    /**
     * Holder for the first row, with its text view bound in the constructor.
     */
    class PopularHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.popular_item_txt)
        TextView txtPopular;

        public PopularHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the heading row at position 1.
     */
    class TrendingTitleHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.trending_title_txt)
        TextView txtTitle;

        public TrendingTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for every row from position 2 on.
     */
    class TrendingHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.trending_item_txt)
        TextView txtItem;

        public TrendingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
