package com.bradenex.amariswillard.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that the feed scrolls by hand: ListUtilities takes the finger's moves and
 * passes them on through scrollByY.
 */
public class MyLayoutManager extends LinearLayoutManager {
    /**
     * Null until the manager is attached, and scrollByY does nothing before then.
     */
    private RecyclerView mRecyclerView;

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so scrollByY can scroll the list this manager lays out.
        mRecyclerView = view;
    }

    public void scrollByY(int y) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollBy(0, y);
        }
    }
}
