/*
 * Robolectric tests that drive DashboardActivity against the test server from ServerTestBase. Each
 * test seeds users and their likes, comments and follows through post calls, then opens a
 * dashboard with a user id and a name in the intent. It then reads the four tab counts, the first
 * row or the empty text of each page, and checks which screen a tap starts. Pages fill
 * asynchronously, so every helper that reads them first waits with idleUntil for the views it
 * needs.
 */
package com.bradenex.amariswillard.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardActivityTest extends ServerTestBase {
    /**
     * Item ids are built by appending one digit to this prefix. The assertions pair ITEM + n with
     * the row text "Headline n".
     */
    private static final String ITEM = "5eed0000000000000000000";

    /**
     * setup() takes the activity through create, start and resume. The wait for four tabs lets
     * callers use tab(a, 0) to tab(a, 3) without getTabAt returning null.
     */
    private static DashboardActivity open(String uid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("intent_uid", uid).putExtra("intent_user_name", name);
        final DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        idleUntil("the tabs", () -> ((TabLayout) a.findViewById(R.id.dashboard_tab_layout)).getTabCount() == 4);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A tab's count and label. */
    private static String tab(DashboardActivity a, int pos) {
        View v = ((TabLayout) a.findViewById(R.id.dashboard_tab_layout)).getTabAt(pos).getCustomView();
        return text(v, R.id.dashboard_tab_number) + " " + text(v, R.id.dashboard_tab_txt);
    }

    /** A tab's page once its rows or its empty text show. */
    private static View page(DashboardActivity a, int pos) {
        // Matches fragments by their "position" argument, not by their order in the manager. If no
        // fragment has that position, the loop ends and the AssertionError below is thrown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            final View page = f.getView();
            if (f.getArguments().getInt("position") != pos) continue;
            // Either condition is enough: a page with no data shows only its empty text, and a
            // loaded page has at least one child row.
            idleUntil("page " + pos, () -> page.findViewById(R.id.dashboard_txt_empty).isShown()
                    || list(page).getChildCount() > 0);
            return page;
        }
        throw new AssertionError("no page " + pos);
    }

    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.dashboard_rv);
    }

    /** The title or name of a row on screen, which opens what it names. */
    private static TextView name(View page, int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so i must be
        // a row on screen. A row layout has either a title view or a name view, and the title is
        // tried first.
        View v = list(page).findViewHolderForAdapterPosition(i).itemView;
        View title = v.findViewById(R.id.dashboard_item_txt_title);
        return (TextView) (title != null ? title : v.findViewById(R.id.dashboard_item_txt_name));
    }

    private static String row(View page, int i) {
        View v = list(page).findViewHolderForAdapterPosition(i).itemView;
        // Joins the action text and the name with a space, for example "Liked" and the headline
        // give "Liked Headline 1: city council approves new park".
        return text(v, R.id.dashboard_item_txt_actions) + " " + name(page, i).getText();
    }

    private static Intent started(DashboardActivity a, Class<?> screen) {
        // Takes the next queued start from the shadow, so two calls in a row check two separate
        // starts in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean dashboardItemShown(DashboardActivity a) {
        return ((Toolbar) a.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.action_dashboard).isVisible();
    }

    @Test
    public void anotherUsersDashboardShowsTheirStatsTabsAndRows() throws Exception {
        // Bob views Ann's dashboard. Ann has 1 like, 2 comments and 1 follow and no followers,
        // which gives the tab string "1 Likes|2 Comments|0 Followers|1 Following". Her later
        // comment, on ITEM + 3, is the first row of the comments tab.
        signIn("bob");
        JsonObject ann = registerUser("ann"), carl = registerUser("carl");
        post(ann, "bradenex/useraction", "action", "BradenexId", ITEM + 1, "UserAction", "like");
        post(ann, "comments/post", "comment", "BradenexId", ITEM + 2, "Comment", "Nice");
        post(ann, "comments/post", "comment", "BradenexId", ITEM + 3, "Comment", "Good");
        post(ann, "users/follow", "follow", "FollowUserId", id(carl));

        DashboardActivity a = open(id(ann), "ann");
        assertEquals("@ann", text(a.getWindow().getDecorView(), R.id.dashboard_txt_name));
        assertTrue(dashboardItemShown(a));
        assertEquals("1 Likes|2 Comments|0 Followers|1 Following",
                tab(a, 0) + "|" + tab(a, 1) + "|" + tab(a, 2) + "|" + tab(a, 3));
        assertEquals("Liked Headline 1: city council approves new park", row(page(a, 0), 0));
        assertEquals("Commented on Headline 3: river cleanup draws hundreds of volunteers", row(page(a, 1), 0));
        assertEquals("Nobody follows @ann yet.", text(page(a, 2), R.id.dashboard_txt_empty));
        assertEquals("Followed @carl", row(page(a, 3), 0));

        // A tap on a liked row opens the article with intent_is_comment set and that item's id. A
        // tap on a follow row opens the followed user's own dashboard.
        name(page(a, 0), 0).performClick();
        Intent article = started(a, ArticleActivity.class);
        assertTrue(article.getBooleanExtra("intent_is_comment", false));
        assertEquals(ITEM + 1, ((BradeNexEntity) article.getSerializableExtra("intent_article")).getId());
        name(page(a, 3), 0).performClick();
        assertEquals(id(carl), started(a, DashboardActivity.class).getStringExtra("intent_uid"));
    }

    @Test
    public void ownDashboardHidesFollowAndTheDashboardItemAndSaysYou() throws Exception {
        // The signed-in user's own dashboard hides the follow button and the dashboard menu item,
        // and its empty texts say "You" instead of "@ann".
        DashboardActivity a = open(signIn("ann"), "ann");
        assertEquals(View.GONE, a.findViewById(R.id.dashboard_btn_follow).getVisibility());
        assertFalse(dashboardItemShown(a));
        assertEquals("You have not liked anything yet.", text(page(a, 0), R.id.dashboard_txt_empty));
    }

    @Test
    public void withoutAnIdTheDashboardCloses() {
        // The activity is built without the intent_uid extra.
        assertTrue(Robolectric.buildActivity(DashboardActivity.class).setup().get().isFinishing());
    }

    @Test
    public void followButtonTogglesAndBothDashboardsShowTheFollow() throws Exception {
        String bob = signIn("bob");
        String ann = id(registerUser("ann"));
        // The button's label only changes after the server answers, hence the waits rather than
        // direct asserts after each click.
        final TextView follow = (TextView) open(ann, "ann").findViewById(R.id.dashboard_btn_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        idleUntil("followed", () -> follow.getText().toString().equals("Unfollow"));

        // A freshly opened dashboard must read the follow status back from the server. The follow
        // appears on both sides: Ann's followers tab (2) and Bob's following tab (3).
        DashboardActivity annBoard = open(ann, "ann");
        final TextView again = (TextView) annBoard.findViewById(R.id.dashboard_btn_follow);
        idleUntil("the follow status", () -> again.getText().toString().equals("Unfollow"));
        assertEquals("Following by @bob", row(page(annBoard, 2), 0));
        name(page(annBoard, 2), 0).performClick();
        assertEquals(bob, started(annBoard, DashboardActivity.class).getStringExtra("intent_uid"));
        assertEquals("Followed @ann", row(page(open(bob, "bob"), 3), 0));

        again.performClick();
        idleUntil("unfollowed", () -> again.getText().toString().equals("Follow"));
    }

    @Test
    public void aListLoadsTheNext30AtTheBottomAndRefreshesOnPull() throws Exception {
        JsonObject ann = registerUser("ann");
        // 31 comments make the first page of 30 plus one left over for the next page.
        for (int i = 0; i < 31; i++) {
            post(ann, "comments/post", "comment", "BradenexId", ITEM + 1, "Comment", "c" + i);
        }
        final View page = page(open(id(ann), "ann"), 1);
        final RecyclerView list = list(page);
        assertEquals(30, list.getAdapter().getItemCount());
        // Scrolls in 50 px steps, 5000 px in all, to be sure the bottom is reached. The exact
        // count of 31 afterwards shows that reaching the bottom loads one page and not more.
        for (int y = 0; y < 5000; y += 50) list.scrollBy(0, 50);
        idleUntil("the next page", () -> list.getAdapter().getItemCount() > 30);
        assertEquals("a drag to the bottom loads one page", 31, list.getAdapter().getItemCount());

        // The comment posted after the list loaded must appear only through the pull, as row 0
        // with Headline 2. The count back at 30 shows the refresh replaces the list rather than
        // adding to it.
        post(ann, "comments/post", "comment", "BradenexId", ITEM + 2, "Comment", "new");
        list.scrollBy(0, -10000);
        ViewGroup refresh = (ViewGroup) page.findViewById(R.id.dashboard_srl);
        for (int y = 0; y <= 400; y += 20) {
            // 21 events, y = 0, 20, ..., 400: DOWN at 0, UP at 400 and MOVE in between, all at x =
            // 100.
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
        // Robolectric runs the refresh circle's animation without the end call that drawing makes.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Child 1 of the refresh layout is ended by hand so that the refresh can finish and the
        // reload the wait below looks for can arrive.
        end.invoke(refresh.getChildAt(1));
        idleUntil("the refreshed list", () -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 30
                && row(page, 0).endsWith("Headline 2: local bakery wins regional bread award"));
    }

    @Test
    public void onlyAChosenCategoryGoesHome() throws Exception {
        DashboardActivity a = open(id(registerUser("ann")), "ann");
        // Setting up the dashboard starts nothing, so the spinner's first selection while the
        // toolbar is set up does not count as a choice.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        ((Spinner) a.findViewById(R.id.toolbar_spn_category)).setSelection(2);
        // Choosing position 2 finishes the dashboard and starts MainActivity.
        idleUntil("home", a::isFinishing);
        Intent intent = started(a, MainActivity.class);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work that MainActivity posted to the main looper during setup before the pager and
        // spinner are read. They then show the chosen category: page 2, "Foundation".
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("Foundation", ((Spinner) home.findViewById(R.id.toolbar_spn_category)).getSelectedItem());
    }
}
