/*
 * Drives a RecyclerView's scrolling by hand from raw touch events. setUpListView first measures
 * the screen, then installs the adapter and a touch listener that forwards drag deltas to
 * adapter.onScroll, taps to adapter.onClick and releases to adapter.finishScroll. An item touch
 * listener intercepts move events so they do not reach the list's own scrolling. The drag state in
 * the fields is shared across events of one gesture, and getClickedPos maps a Y coordinate to a
 * row index using the measured geometry.
 */
package com.bradenex.amariswillard.utility;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.adapter.CategoryAdapter;
import com.bradenex.amariswillard.view.EndlessVerticalListener;

public class ListUtilities {
    private float downY;
    /**
     * Last Y applied to scrolling; 0 means no gesture is active, so ACTION_MOVE does nothing until
     * ACTION_DOWN sets it.
     */
    private float y;
    private float distance;
    private int statusBar;
    private float screenWidth;
    private boolean isFast;
    private float minHeight;
    private float acceptable;
    private float maxY;

    private int maxItem;

    public void setUpListView(Activity act, final CategoryAdapter adapter, RecyclerView recyclerView, EndlessVerticalListener scrollListener) {
        measureScreen(act);

        recyclerView.setAdapter(adapter);

        // since recycleview return touch event when scrolling, so i need to catch it and handle manually.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = motionEvent.getY();
                        downY = y;
                        // if last page, check if it allow fast scroll
                        isFast = downY > maxY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // calculate distance moved since action move is catching every move
                        if (y != 0) {
                            distance = motionEvent.getY() - y;
                            // Moves of 2 pixels or less are not applied; y is left unchanged, so
                            // small steps build up until their total passes the threshold.
                            if (Math.abs(distance) > 2) {
                                // Negated so that a finger moving up, which gives a negative
                                // delta, reaches the adapter as a positive amount.
                                adapter.onScroll(-distance);
                                y = motionEvent.getY();
                                distance = 0;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        y = 0;
                        distance = 0;
                        float upY = motionEvent.getY();
                        // if click then run the click item function
                        if (upY == downY) {
                            int pos = getClickedPos(upY);
                            adapter.onClick(pos);
                        }
                        // if scroll then fix the position
                        else {
                            // A gesture that began below maxY settles with maxItem; any other
                            // gesture settles with 0.
                            adapter.finishScroll(isFast ? maxItem : 0);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view still receives it.
                return false;
            }
        });

        // intercept move events so the list does not scroll by itself
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return e.getAction() == MotionEvent.ACTION_MOVE;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        recyclerView.addOnScrollListener(scrollListener);
    }

    private void measureScreen(Activity act) {

        // Get screen size.
        Display display = act.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        minHeight = act.getResources().getDimensionPixelSize(R.dimen.list_min_height);
        acceptable = act.getResources().getDimensionPixelSize(R.dimen.list_min_accept);

        int resourceId = act.getResources().getIdentifier("status_bar_height",
                "dimen", "android");

        if (resourceId > 0) {
            statusBar = act.getResources().getDimensionPixelSize(resourceId);
        }

        // Usable height below the status bar; statusBar stays 0 if the system dimension is not
        // found.
        int maxYPos = size.y - statusBar;
        maxItem = getClickedPos(maxYPos);
        // Example: screenWidth 1080, maxItem 4 and minHeight 200 give maxY = 1080 + 3 * 200 =
        // 1680.
        maxY = screenWidth + (maxItem - 1) * minHeight;
    }

    /**
     * Any Y at or above screenWidth maps to 0. Below it, the row count is rounded up only when the
     * remainder exceeds acceptable. Example: screenWidth 1080, minHeight 200 and acceptable 50 map
     * 1500 to 2 (remainder 20) and 1560 to 3 (remainder 80).
     */
    private int getClickedPos(float pos) {
        int result = 0;
        if (pos > screenWidth) {
            result = (int) ((pos - screenWidth) / minHeight);
            if ((pos - screenWidth) % minHeight > acceptable) {
                result++;
            }
        }
        return result;
    }
}
