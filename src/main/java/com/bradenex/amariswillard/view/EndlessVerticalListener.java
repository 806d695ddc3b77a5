package com.bradenex.amariswillard.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells a vertical list's owner when it scrolls down, and when it scrolls down to its last row:
 * once on arriving there, and again only when the rows have changed or after leaving it.
 */
public abstract class EndlessVerticalListener extends RecyclerView.OnScrollListener {
    /**
     * Item count when last seen at the bottom, else -1. It holds back repeat calls until the rows
     * change or the list leaves the bottom.
     */
    private int mBottomCount = -1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and layout passes (dy 0) neither fire nor reset the bottom state.
        if (dy > 0) {
            onScrolledDown();
            // The list needs a LinearLayoutManager or a subclass; any other manager throws here.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // With 20 rows, a last visible index of 19 is the bottom. An empty list gives -1
            // against -1, which also counts.
            boolean atBottom = manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1;
            if (atBottom && manager.getItemCount() != mBottomCount) {
                onScrolledToBottom();
            }
            mBottomCount = atBottom ? manager.getItemCount() : -1;
        }
    }

    public abstract void onScrolledToBottom();

    public abstract void onScrolledDown();
}
