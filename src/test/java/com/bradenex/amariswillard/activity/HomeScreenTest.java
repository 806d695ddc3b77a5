/*
 * Robolectric tests of MainActivity's home screen, run against the test server from
 * ServerTestBase. They cover the category spinner and pager moving together, the web pages on
 * pages 1 to 4, and feed paging and refresh, including refresh with the server stopped. They also
 * cover how a drag settles one expanded row at the top, the first-launch instruction overlay, deep
 * links, the comment count updating after the article screen, and the menu's sign-in and log-out
 * actions. The static helpers build touch gestures from MotionEvents and wait on the looper,
 * because the feed loads asynchronously and Robolectric draws no frames.
 */
package com.bradenex.amariswillard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.fragment.CategoryFragment;
import com.bradenex.amariswillard.fragment.CommentFragment;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.view.ViewPagerIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends ServerTestBase {

    /** A finger from (x0, y0) to (x1, y1): down, ten moves, up, 10 ms apart. */
    static void swipe(View v, float x0, float y0, float x1, float y1) {
        long t0 = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(t0, t0 + 10 * i, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            v.dispatchTouchEvent(e);
            // Each event is recycled right after dispatch, because MotionEvent.obtain draws from a
            // shared pool.
            e.recycle();
        }
        // The condition is already true, so the call is here for the queued work idleUntil runs,
        // not for a real wait.
        idleUntil("the touch", () -> true);
    }

    static RecyclerView loadedFeed(MainActivity main) {
        RecyclerView list = feedList(main);
        // Waits until the adapter reports more than one item, so a list holding a single row does
        // not count as loaded.
        idleUntil("the feed", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    static int first(RecyclerView list) {
        // Gives -1 when no row is laid out.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    static int imageHeight(RecyclerView list, int pos) {
        // Works only for positions that are laid out, since findViewByPosition gives null
        // otherwise.
        return list.getLayoutManager().findViewByPosition(pos).findViewById(R.id.category_item_image_view).getHeight();
    }

    static View topButton(RecyclerView list) {
        // The top button is a sibling of the refresh layout that wraps the list, so it is found
        // from the list's grandparent.
        return ((View) list.getParent().getParent()).findViewById(R.id.category_btn_top);
    }

    /** Pulls the list down; Robolectric draws no frames, so the spinner's settle is ended by hand. */
    static void pullToRefresh(RecyclerView list) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // A 360 px downward drag from near the top, long enough that the layout must report
        // refreshing right after it.
        swipe(layout, 100, 20, 100, 380);
        assertTrue(layout.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(layout.getChildAt(1)); // the spinner's circle, after the list
        idleUntil("the refresh", () -> !layout.isRefreshing());
    }

    @Test
    public void spinnerAndPagerFollowEachOtherFromTheRequestedCategory() {
        // The intent_category extra selects page 3 at start, in both the pager and the spinner.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_category", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        Spinner spinner = (Spinner) main.findViewById(R.id.toolbar_spn_category);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, spinner.getSelectedItemPosition());

        // A leftward swipe of 260 px advances the pager one page, and the spinner follows. Going
        // the other way, the spinner's selection reaches the pager only after looper work, hence
        // the wait.
        swipe(pager, 300, 200, 40, 200);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, spinner.getSelectedItemPosition());

        spinner.setSelection(1);
        idleUntil("the pager", () -> pager.getCurrentItem() == 1);
        assertEquals(1, main.getLastPage());
    }

    @Test
    public void pagesOneToFourLoadTheirWebPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Indexed by the fragment's "position" argument. Position 0 is the feed, which loads no
        // URL and instead shows its swipe refresh layout.
        String[] urls = {null, "https://www.facebook.com/JaneSample/", "http://www.samplefoundation.example/",
                "https://www.facebook.com/Trisomy18.Trisomy13.Awareness.SOFTrelatedDisorders/",
                "https://www.facebook.com/groups/Trisomy13/"};
        int pages = 0;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof CategoryFragment)) continue;
            WebView web = (WebView) page.getView().findViewById(R.id.web_view);
            int pos = page.getArguments().getInt("position");
            // Page 0 is not waited on, since its URL stays null.
            idleUntil("page " + pos, () -> pos == 0 || shadowOf(web).getLastLoadedUrl() != null);
            assertEquals(urls[pos], shadowOf(web).getLastLoadedUrl());
            assertEquals(pos == 0, page.getView().findViewById(R.id.swipe_refresh_layout).isShown());
            pages++;
        }
        // Exactly five CategoryFragments must be found, one per entry in urls.
        assertEquals(5, pages);
    }

    @Test
    public void feedLoadsTheNextPageAtTheBottomAndRefreshesKeepingItOnFailure() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = loadedFeed(main);
        // 29 upward drags of 100 px each reach the bottom of the first page and trigger the next
        // one. The adapter counts one row more than feedTitles returns: 61 here and 31 after a
        // refresh, against 30 titles.
        for (int i = 0; i < 29; i++) swipe(list, 100, 250, 100, 150);
        idleUntil("the next page", () -> list.getAdapter().getItemCount() == 61);
        assertEquals("Headline 31: public pool gets new water slide", feedTitles(list).get(30));
        idleUntil("row 30", () -> list.getLayoutManager().findViewByPosition(30) != null);
        assertEquals("the blank row's view shows", View.VISIBLE, list.getLayoutManager().findViewByPosition(30).getVisibility());

        // the refreshed page replaces the list on the main thread, not while the list is shown
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        feedPage(main).onRefresh();
        background.shutdown();
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        // Restores Robolectric's own executor so later AsyncTasks in this test run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(61, list.getAdapter().getItemCount());
        idleUntil("the refresh", () -> list.getAdapter().getItemCount() == 31);

        topButton(list).performClick();
        idleUntil("the top", () -> first(list) == 0);
        assertEquals(View.GONE, topButton(list).getVisibility());

        pullToRefresh(list);
        assertEquals(30, feedTitles(list).size());

        // With the server stopped, the refresh fails and the 30 rows already shown stay.
        server.stop();
        pullToRefresh(list);
        assertEquals(30, feedTitles(list).size());
    }

    @Test
    public void dragsSettleOneExpandedRowAtTheTopAndATapOpensTheRowUnderTheFinger() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = loadedFeed(main);
        View top = topButton(list);
        int width = list.getWidth();

        // half a drag from the first row: the list moves and the next row grows
        long t0 = SystemClock.uptimeMillis();
        // A 50 px upward drag held without lifting: row 0 moves up by exactly 50 px. Row 1's image
        // grows from its collapsed 100 px toward the full list width but reaches neither.
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        idleUntil("the drag", () -> true);
        assertEquals(-50, list.getLayoutManager().findViewByPosition(0).getTop());
        assertTrue(imageHeight(list, 1) > 100 && imageHeight(list, 1) < width);
        // On release the list settles with row 1 at the top. Row 1 is now square, at the list's
        // width, row 2 is collapsed to 100 px, and the top button shows because the list left
        // position 0.
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        idleUntil("the settle", () -> first(list) == 1);
        assertEquals(0, list.getChildAt(0).getTop());
        assertEquals(width, imageHeight(list, 1));
        assertEquals(100, imageHeight(list, 2));
        assertEquals(View.VISIBLE, top.getVisibility());

        // a drag that starts low on the screen settles the same way
        swipe(list, 100, 380, 100, 280);
        idleUntil("the settle", () -> first(list) == 2);
        assertEquals(width, imageHeight(list, 2));

        // A swipe with no movement is a tap at y = 380. It lands below the expanded top row
        // (position 2) and opens the next row's article, Headline 4.
        swipe(list, 100, 380, 100, 380);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("Headline 4: school board adds evening music classes",
                ((BradeNexEntity) article.getSerializableExtra("intent_article")).getText());

        // Two downward drags go back through row 1 to row 0. Row 0 expands, and the top button
        // hides again.
        swipe(list, 100, 150, 100, 250);
        swipe(list, 100, 150, 100, 250);
        idleUntil("the top", () -> first(list) == 0);
        assertEquals(width, imageHeight(list, 0));
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void overlayShowsOnFirstLaunchUntilClosed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = main.findViewById(R.id.rl_instruction);
        TextView label = (TextView) main.findViewById(R.id.instruction_txt_category);
        ViewPagerIndicator dots = (ViewPagerIndicator) main.findViewById(R.id.instruction_indicator);
        View labelBox = main.findViewById(R.id.instruction_ll_category);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Latest", label.getText().toString());
        // The indicator's x must match the centre of the label box to within 1 px, both on the
        // first page and after the swipe.
        assertEquals(dots.getCurrentIndicatorX(), labelBox.getX() + label.getWidth() / 2f, 1);

        swipe(main.findViewById(R.id.instructor_view_pager), 300, 100, 40, 100);
        assertEquals("Facebook", label.getText().toString());
        assertEquals(dots.getCurrentIndicatorX(), labelBox.getX() + label.getWidth() / 2f, 1);

        main.findViewById(R.id.instruction_btn_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // A second launch keeps the overlay hidden, so the closed state outlives the activity that
        // closed it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.rl_instruction).getVisibility());
    }

    @Test
    public void deepLinkOpensTheItemsComments() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amariswillard://bradenex/5eed00000000000000000003"));
        // The manifest must route the custom scheme link to MainActivity.
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // MainActivity finishes at once and hands the id from the link's path on as
        // intent_bradenex_scheme. An ArticleActivity built from that intent shows the comments
        // fragment for Headline 3.
        assertTrue(main.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("5eed00000000000000000003", started.getStringExtra("intent_bradenex_scheme"));

        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, started).setup().get();
        idleUntil("the comments", () -> article.findViewById(R.id.category_item_title) != null);
        assertTrue(article.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CommentFragment);
        assertTrue(((TextView) article.findViewById(R.id.category_item_title)).getText().toString().startsWith("Headline 3:"));
    }

    @Test
    public void commentCountFromTheArticleScreenUpdatesItsRow() throws Exception {
        signIn("ann");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView list = loadedFeed(main);
        swipe(list, 100, 250, 100, 150);
        idleUntil("the settle", () -> first(list) == 1);
        // After settling on row 1, child 0 is that row, and its comment count starts at "0".
        TextView count = (TextView) list.getChildAt(0).findViewById(R.id.category_item_btn_cmt);
        assertEquals("0", count.getText().toString());

        long t = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on the count already starts the article screen; no UP or click
        // follows.
        count.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The lifecycle calls follow the order of a real start: home pauses and stops before the
        // article screen sets up.
        home.pause().stop();
        ActivityController<ArticleActivity> comments = Robolectric.buildActivity(ArticleActivity.class, opened).setup();
        ((EditText) comments.get().findViewById(R.id.comment_edt)).setText("Nice park");
        comments.get().findViewById(R.id.comment_btn_send).performClick();
        idleUntil("the posted comment", () -> ((RecyclerView) comments.get().findViewById(R.id.comment_recycler_view)).getAdapter().getItemCount() == 3);

        // back: the feed comes back, then the article screen goes away
        comments.pause();
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        home.restart().resume();
        comments.stop().destroy();
        idleUntil("the count", () -> "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.category_item_btn_cmt)).getText().toString()));
        assertEquals(1, first(list));
    }

    @Test
    public void menuOpensTheDashboardOrSignInAndLogsOut() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        idleUntil("the menu", () -> menu.findItem(R.id.action_log_out) != null);
        // Signed out, the log-out item is hidden and the dashboard item opens AccountActivity.
        assertFalse(menu.findItem(R.id.action_log_out).isVisible());
        menu.performIdentifierAction(R.id.action_dashboard, 0);
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String id = signIn("ann");
        // Signing in changes nothing on screen until pause and resume make the menu's state
        // update.
        home.pause().resume();
        assertTrue(menu.findItem(R.id.action_log_out).isVisible());
        menu.performIdentifierAction(R.id.action_dashboard, 0);
        Intent dashboard = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(id, dashboard.getStringExtra("intent_uid"));
        assertEquals("ann", dashboard.getStringExtra("intent_user_name"));

        // Logging out hides the item again and leaves both the stored user id and token empty.
        menu.performIdentifierAction(R.id.action_log_out, 0);
        assertFalse(menu.findItem(R.id.action_log_out).isVisible());
        assertEquals("", CustomPreferences.getPreferences("pref_user_id", ""));
        assertEquals("", CustomPreferences.getPreferences("pref_user_tkn", ""));
    }
}
