/*
 * Tests UserActivity's user list. The open helper builds the activity and returns once at least
 * one row is laid out, and names, list and message read back the rows and the newest dialog. The
 * tests check that the list shows recent users without the signed-in user, that searches page and
 * reset when the box is cleared, that follow toggles with a message, and that a follow while
 * signed out prompts for login. The registerUser and signIn calls at the start of each test decide
 * who appears, and in what order.
 */
package com.bradenex.amariswillard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserActivityTest extends ServerTestBase {

    /**
     * The list must have at least one laid-out child before this returns, so callers can use
     * getChildAt(0) right away.
     */
    private static UserActivity open() {
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        final RecyclerView list = list(a);
        idleUntil("the recent users", () -> list.getChildCount() > 0);
        return a;
    }

    private static RecyclerView list(UserActivity a) {
        return (RecyclerView) a.findViewById(R.id.user_recycler_view);
    }

    /** The names on the rows on screen. */
    private static String names(UserActivity a) {
        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            names.add(((TextView) list(a).getChildAt(i).findViewById(R.id.user_item_name)).getText());
        }
        // List.toString gives the "[@carl, @ann]" form that the assertions compare against.
        return names.toString();
    }

    /**
     * android.R.id.message is the view in which an alert dialog shows its message text.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void recentUsersWithoutYourselfAndARowOpensTheirDashboard() throws Exception {
        // The list reads carl then ann, newest first, and leaves out bob, the signed-in user.
        String ann = id(registerUser("ann"));
        signIn("bob");
        registerUser("carl");
        UserActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_txt_title).getVisibility());
        assertEquals("[@carl, @ann]", names(a));

        // Row 1 is ann, so the intent must carry the id that registerUser returned for her,
        // together with her name.
        list(a).getChildAt(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ann, intent.getStringExtra("intent_uid"));
        assertEquals("ann", intent.getStringExtra("intent_user_name"));
    }

    @Test
    public void searchByButtonOrKeyboardPagesAndClearingReturnsToRecent() throws Exception {
        // This registers user10 to user40, 31 names that a search for "user" matches, which is one
        // more than a page of 30.
        for (int i = 10; i <= 40; i++) registerUser("user" + i);
        registerUser("ann");
        UserActivity a = open();
        final RecyclerView list = list(a);
        EditText box = (EditText) a.findViewById(R.id.user_edt_search);

        // The query is typed with spaces around it and still finds the user rows.
        box.setText(" user ");
        a.findViewById(R.id.user_btn_search).performClick();
        idleUntil("the results", () -> list.getAdapter().getItemCount() == 30);
        assertEquals(View.GONE, a.findViewById(R.id.user_txt_title).getVisibility());
        // substring(1, 8) skips the "[" and takes the seven characters of "@user40", so the newest
        // match comes first.
        assertEquals("@user40", names(a).substring(1, 8));
        list.scrollBy(0, 100000);
        // The second page holds only the 31st match.
        idleUntil("the next page", () -> list.getAdapter().getItemCount() == 31);
        final int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // Scrolling past the last page changes the adapter, which the observer counts, but the
        // count has to stay at 31.
        list.scrollBy(0, 100000);
        idleUntil("the page after the last", () -> loads[0] > 0);
        assertEquals("the last user is not repeated", 31, list.getAdapter().getItemCount());

        // Clearing the box brings back the recent list without a search: the title shows again and
        // all 32 users, the 31 "user" names plus ann, are listed, since nobody is signed in.
        box.setText("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_txt_title).getVisibility());
        assertEquals(32, list.getAdapter().getItemCount());

        // Only ann contains "an" among these names, so the keyboard search action leaves exactly
        // one row.
        box.setText("an");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the match", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("[@ann]", names(a));
    }

    @Test
    public void followButtonFollowsAndUnfollowsWithAMessage() throws Exception {
        // With bob signed in, ann is the only other user and is row 0. Each press flips the label
        // and shows a message that names her.
        signIn("bob");
        registerUser("ann");
        final TextView follow = (TextView) list(open()).getChildAt(0).findViewById(R.id.user_item_btn_follow);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        idleUntil("followed", () -> follow.getText().toString().equals("Unfollow"));
        assertEquals("You are now following @ann.", message());
        follow.performClick();
        idleUntil("unfollowed", () -> follow.getText().toString().equals("Follow"));
        assertEquals("You no longer follow @ann.", message());
    }

    @Test
    public void signedOutFollowAsksToLogIn() throws Exception {
        registerUser("ann");
        final UserActivity a = open();
        list(a).getChildAt(0).findViewById(R.id.user_item_btn_follow).performClick();
        assertEquals("Please log in to follow people.", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity,
        // so the assertion below can read it a second time.
        idleUntil("the account screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(),
                shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
    }
}
