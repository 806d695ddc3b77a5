/*
 * Builds MainActivity with Robolectric and checks that its feed list shows a first page of 30
 * titles, with the first two headlines in order.
 */
package com.bradenex.amariswillard.activity;

import android.support.v7.widget.RecyclerView;

import com.bradenex.amariswillard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void startShowsTheServersFirstHeadlines() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = feedList(activity);
        idleUntil("the feed", () -> list.getAdapter().getItemCount() > 1);

        List<String> titles = feedTitles(list);
        // 30 is the size of a full first page; the idleUntil condition only needs more than one
        // item, so this assertion is what checks the page size.
        assertEquals(30, titles.size());
        assertEquals("Headline 1: city council approves new park", titles.get(0));
        assertEquals("Headline 2: local bakery wins regional bread award", titles.get(1));
    }
}
