/*
 * Tests SearchActivity and the search dialog that MainActivity opens. The search helper starts
 * SearchActivity with the query in the "intent_search_query" extra, the same extra the dialog puts
 * on the intents it starts, so these tests check both directions of that hand-off. Searches made
 * earlier in a test change what the dialog lists, so each test runs its searches before it opens
 * the dialog. The remaining tests cover paging in steps of 30, dropping a page that arrives after
 * the query has changed, the empty-result text and opening an article from a tapped result.
 */
package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;
import com.bradenex.amariswillard.entity.BradeNexEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTestBase {

    /**
     * Returns only once the results list has an adapter, so callers can read feedTitles straight
     * away, as resultsMatchTheQueryAndPageThirtyAtATime does with its first page of 30.
     */
    private SearchActivity search(String query) {
        Intent intent = new Intent().putExtra("intent_search_query", query);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idleUntil("the results", () -> ((RecyclerView) activity.findViewById(R.id.search_recycler_view)).getAdapter() != null);
        return activity;
    }

    private static RecyclerView results(SearchActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.search_recycler_view);
    }

    /**
     * The condition needs more than two items and every item laid out as a child, because rows()
     * reads the list's children rather than its adapter.
     */
    private static Dialog openSearchDialog(MainActivity activity) {
        activity.findViewById(R.id.search_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView list = (RecyclerView) dialog.findViewById(R.id.dialog_search_rv);
        idleUntil("the trending terms", () -> list.getAdapter().getItemCount() > 2 && list.getChildCount() == list.getAdapter().getItemCount());
        return dialog;
    }

    /**
     * Each child is cast to TextView, so every row of the dialog's list must be a plain TextView,
     * and only rows laid out on screen are read.
     */
    private static List<String> rows(Dialog dialog) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.dialog_search_rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void searchedTermsTrendMostSearchedFirstAndOpenTheirSearch() {
        // One search for storm here and two for park below set the order that the dialog must
        // show: park, searched twice, comes before storm, searched once.
        SearchActivity searching = search("storm");
        EditText box = (EditText) searching.findViewById(R.id.search_edt);
        box.setText("park");
        // The first park search uses the button and the second uses the keyboard's search action,
        // so both ways of starting a query are checked, each giving the same 5 results.
        searching.findViewById(R.id.search_btn).performClick();
        idleUntil("park", () -> feedTitles(results(searching)).size() == 5);
        box.setText("park");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("park again", () -> feedTitles(results(searching)).size() == 5);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openSearchDialog(main);
        // Rows 2 and 3 hold the searched terms; row 0 opens UserActivity, as
        // searchDialogOpensPeopleOrTheTypedQuery shows, so the terms start after the first two
        // rows.
        assertEquals(4, rows(dialog).size());
        assertEquals("park", rows(dialog).get(2));
        assertEquals("storm", rows(dialog).get(3));

        ((RecyclerView) dialog.findViewById(R.id.dialog_search_rv)).getChildAt(3).performClick();
        // Tapping the storm row starts SearchActivity with storm in the same extra that search()
        // uses.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("storm", started.getStringExtra("intent_search_query"));
    }

    @Test
    public void searchDialogOpensPeopleOrTheTypedQuery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Searching for river adds a trending term, which lets openSearchDialog see the three or
        // more rows that its condition needs.
        search("river");
        Dialog dialog = openSearchDialog(main);
        ((RecyclerView) dialog.findViewById(R.id.dialog_search_rv)).getChildAt(0).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The dialog also opens from the search menu item. The spaces around " library " are
        // trimmed, giving "library" in the intent.
        shadowOf(main).clickMenuItem(R.id.action_search);
        dialog = ShadowDialog.getLatestDialog();
        EditText box = (EditText) dialog.findViewById(R.id.dialog_search_edt);
        box.setText(" library ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("library", shadowOf(main).getNextStartedActivity().getStringExtra("intent_search_query"));
    }

    @Test
    public void resultsMatchTheQueryAndPageThirtyAtATime() {
        SearchActivity activity = search("newsfeed");
        RecyclerView list = results(activity);
        assertEquals(30, feedTitles(list).size());
        assertTrue(feedTitles(list).get(0).startsWith("Headline 1:"));

        // A scroll far past the end asks for the next page. The newsfeed query has 64 matches, so
        // the pages hold 30, 30 and then 4 items.
        list.scrollBy(0, 100000);
        idleUntil("the next page", () -> feedTitles(list).size() == 60);
        assertTrue(feedTitles(list).get(30).startsWith("Headline 31:"));
        // The back-to-top button is visible once the list has been scrolled down.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.category_btn_top).getVisibility());
        list.scrollBy(0, 100000);
        idleUntil("the last page", () -> feedTitles(list).size() == 64);
        // A third scroll past the last item must load nothing. The loop keeps idling for 1.5 s of
        // wall-clock time, with a condition that is always true, so a stray request has time to
        // land before the count is checked.
        list.scrollBy(0, 100000);
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) idleUntil("a page past the end", () -> true);
        assertEquals(64, feedTitles(list).size());

        activity.findViewById(R.id.category_btn_top).performClick();
        idleUntil("the top", () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void aNewQueryDropsThePageStillLoadingForTheOldOne() throws Exception {
        SearchActivity activity = search("newsfeed");
        RecyclerView list = results(activity);
        CountDownLatch gate = new CountDownLatch(1);
        // The property points at holding(gate) only around the scroll. The next-page request that
        // the scroll makes goes to that address, while the park search made after it goes back to
        // server.address().
        System.setProperty("api.host", holding(gate));
        list.scrollBy(0, 100000);
        System.setProperty("api.host", server.address());
        ((EditText) activity.findViewById(R.id.search_edt)).setText("park");
        activity.findViewById(R.id.search_btn).performClick();
        idleUntil("park", () -> feedTitles(list).size() == 5);
        // The observer is registered only after the park results are shown, so loads counts only
        // the changes made once the gate is opened and the held newsfeed page is let through.
        final int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        gate.countDown();
        idleUntil("the old page", () -> loads[0] > 0);
        // Still 5: the adapter changed when the late newsfeed page arrived, but that page's rows
        // were not added to the park results.
        assertEquals(5, feedTitles(list).size());
    }

    @Test
    public void noResultsShowTheEmptyText() {
        // zeppelin matches nothing, so the empty text is shown and the list is hidden with GONE
        // rather than left on screen empty.
        SearchActivity activity = search("zeppelin");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_txt_empty).getVisibility());
        assertEquals(View.GONE, results(activity).getVisibility());
    }

    @Test
    public void tappingAResultOpensItsArticle() {
        SearchActivity activity = search("library");
        RecyclerView list = results(activity);
        long now = SystemClock.uptimeMillis();
        // The tap is sent as raw down and up events to the list at (10, 10), which falls inside
        // the first row, so the article passed on must be the first result.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), started.getComponent().getClassName());
        BradeNexEntity article = (BradeNexEntity) started.getSerializableExtra("intent_article");
        assertEquals(feedTitles(list).get(0), article.getText());
    }
}
