package com.bradenex.amariswillard.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells a vertical list's owner when it scrolls down, and when it scrolls down to its last row.
 */
public abstract class EndlessVerticalListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            onScrolledDown();
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                onScrolledToBottom();
            }
        }
    }

    public abstract void onScrolledToBottom();

    public abstract void onScrolledDown();
}
