/*
 * Drives the article screen under Robolectric against a local HTTP server in both its modes: an
 * article on its own, shown as a web page, and an item's comment list. Most tests open the
 * comments as the dashboard does, wait until the list holds an exact row count, then read rows
 * through row, which scrolls each one into place first. Comments and likes are seeded straight
 * over HTTP by registered users. signIn puts a session in the preferences so the screen acts as
 * that user. Started activities, dialogs and popup menus are read back through Robolectric's
 * shadows.
 */
package com.bradenex.amariswillard.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;
import com.bradenex.amariswillard.api.DataApi;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArticleActivityTest extends ServerTestBase {
    /**
     * The item most tests comment on. Its headline row, at position 0, shows HEAD as its title,
     * row 1 holds the likes text, and the comments follow from row 2.
     */
    private static final String ITEM = "5eed00000000000000000001";
    private static final String HEAD = "Headline 1: city council approves new park";

    private static ArticleActivity start(Intent intent) {
        // setClass points the caller's own intent, extras and all, at ArticleActivity.
        return Robolectric.buildActivity(ArticleActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ArticleActivity.class)).setup().get();
    }

    /** The comments of an item given as the dashboard gives it: a bare entity, only id and title. */
    private static ArticleActivity comments(String id) {
        BradeNexEntity bare = new BradeNexEntity();
        bare.setId(id);
        // The head row later shows HEAD and not this title, so the screen loads the item again by
        // its id.
        bare.setTitle("from the dashboard");
        return start(new Intent().putExtra("intent_article", bare).putExtra("intent_is_comment", true));
    }

    /** The comment list once it has that many rows. */
    private static RecyclerView list(ArticleActivity activity, final int rows) {
        // The view or its adapter may not exist yet, and the count must match exactly, so a page
        // still loading keeps the wait going, and so does a count past rows.
        idleUntil(rows + " rows", () -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.comment_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return (RecyclerView) activity.findViewById(R.id.comment_recycler_view);
    }

    /** A row as the list shows it at pos. */
    private static View row(RecyclerView list, int pos) {
        // A row that is off screen has no view holder, so the list is scrolled to it and the test
        // waits for the layout pass that binds it.
        list.scrollToPosition(pos);
        idleUntil("row " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What the rows on screen show, top down: the headline's title, the likes text or a comment. */
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the children attached now are read, so rows scrolled out of view are not counted;
        // each row adds the text of every one of the three views it holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.category_item_title, R.id.comment_txt_likes, R.id.comment_txt}) {
                if (list.getChildAt(i).findViewById(id) != null) rows.add(text(list.getChildAt(i), id));
            }
        }
        return rows;
    }

    private static Intent next(ArticleActivity activity, Class<?> screen) {
        // Idling first lets a start posted by a click happen before the intent is read.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Posts for the user on ITEM what the app posts: the comment, or with null a like. */
    private void send(JsonObject user, String comment) throws IOException {
        // post takes its trailing arguments as name, value pairs.
        if (comment == null) post(user, "bradenex/useraction", "action", "BradenexId", ITEM, "UserAction", "like");
        else post(user, "comments/post", "comment", "BradenexId", ITEM, "Comment", comment);
    }

    /** Checks the log-in prompt and takes it up: OK opens the account screen. */
    private static void logIn(ArticleActivity activity) {
        // The cast fails unless the latest dialog is an AlertDialog, and the message check then
        // pins it to the log-in prompt.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please log in first.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(activity, AccountActivity.class);
    }

    @Test
    public void anArticleAloneShowsItsRedirectPage() throws Exception {
        // Fetches the item through the app's own API client, so the expected URL uses the link the
        // server gives.
        BradeNexEntity item = new DataApi().getInterface().getBradeNex(ITEM).execute().body();
        ArticleActivity activity = start(new Intent().putExtra("intent_article", item));
        WebView web = (WebView) activity.findViewById(R.id.article_web_view);
        // The web view must load a redirect page that carries the item's link, URI-encoded, as q.
        assertEquals("http://www.newsredirect.example/redirect.ashx?q=" + Uri.encode(item.getLink()),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anUnknownLinkedItemClosesTheScreen() {
        // The id arrives as a scheme extra, and an id the server does not know makes the screen
        // finish itself.
        ArticleActivity unknown = start(new Intent().putExtra("intent_bradenex_scheme", "5eed00000000000000000999"));
        idleUntil("the screen to close", unknown::isFinishing);
    }

    @Test
    public void commentsComeOldestFirstThirtyAPageAndANameOpensItsDashboard() throws Exception {
        JsonObject ann = registerUser("ann");
        // 31 comments against a 30-per-page load: the first page gives 32 rows, which are the
        // head, the likes and c1 to c30.
        for (int i = 1; i <= 31; i++) send(ann, "c" + i);
        ArticleActivity activity = comments(ITEM);
        RecyclerView list = list(activity, 32);
        assertEquals(HEAD, text(row(list, 0), R.id.category_item_title));
        assertEquals("No likes yet", text(row(list, 1), R.id.comment_txt_likes));
        assertEquals("c1", text(row(list, 2), R.id.comment_txt));

        // Scrolling far past the end loads the next page, which adds one row, c31.
        list.scrollBy(0, 100000);
        list(activity, 33);
        assertEquals("c30", text(row(list, 31), R.id.comment_txt));
        View last = row(list, 32);
        assertEquals("c31", text(last, R.id.comment_txt));
        // Tapping the author's name opens that user's dashboard, with the id and the name as
        // extras.
        last.findViewById(R.id.comment_txt_name).performClick();
        Intent dashboard = next(activity, DashboardActivity.class);
        assertEquals(id(ann), dashboard.getStringExtra("intent_uid"));
        assertEquals("ann", dashboard.getStringExtra("intent_user_name"));
    }

    @Test
    public void aSignedInCommentIsPostedShownAndTheBoxCleared() throws Exception {
        signIn("bob");
        ArticleActivity activity = comments(ITEM);
        RecyclerView list = list(activity, 2);
        EditText box = (EditText) activity.findViewById(R.id.comment_edt);
        // The spaces around the text are trimmed in the shown comment, the author shows as @ plus
        // the user name, and the box is emptied once the post succeeds.
        box.setText(" Nice park ");
        activity.findViewById(R.id.comment_btn_send).performClick();
        View row = row(list(activity, 3), 2);
        assertEquals("Nice park", text(row, R.id.comment_txt));
        assertEquals("@bob", text(row, R.id.comment_txt_name));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void anErrorAnswerToTheCommentsClosesTheLoadingDialog() throws Exception {
        // Every request now gets a 401 answer, and the loading dialog shown for the comments must
        // close anyway.
        System.setProperty("api.host", refusing());
        comments(ITEM);
        // Read straight after opening, the latest dialog is the loading one shown for the comment
        // load.
        final Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil("the loading dialog to close", () -> !loading.isShowing());
    }

    @Test
    public void anEmptyCommentSendsNothingAFailedOneStaysAndSignedOutAsksToLogIn() throws Exception {
        signIn("bob");
        ArticleActivity activity = comments(ITEM);
        list(activity, 2);
        EditText box = (EditText) activity.findViewById(R.id.comment_edt);
        View send = activity.findViewById(R.id.comment_btn_send);
        // A comment of only spaces must show no dialog at all, so the count of shown dialogs stays
        // the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        box.setText("   ");
        send.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Neither a 401 answer nor a stopped server clears the box, so the text can be sent again.
        System.setProperty("api.host", refusing());
        box.setText("refused");
        send.performClick();
        final Dialog refused = ShadowDialog.getLatestDialog();
        idleUntil("the loading dialog to close", () -> !refused.isShowing());
        assertEquals("refused", box.getText().toString());

        server.stop();
        box.setText("lost");
        send.performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil("the loading dialog to close", () -> !loading.isShowing());
        assertEquals("lost", box.getText().toString());

        // With the user id blanked, the box still holds "lost", so the log-in prompt comes from
        // being signed out and not from empty text.
        CustomPreferences.setPreferences("pref_user_id", "");
        send.performClick();
        logIn(activity);
    }

    @Test
    public void upToFourLikesNameTheUsersThenTheCountOpensTheLikesDialog() throws Exception {
        JsonObject[] users = new JsonObject[5];
        // Four users each like ITEM, and each is named in the likes text.
        for (int i = 0; i < 4; i++) send(users[i] = registerUser("u" + i), null);
        ArticleActivity activity = comments(ITEM);
        final RecyclerView list = list(activity, 2);
        // The likes text may arrive after the rows do, so the test waits for its exact value,
        // which begins with a space before the first name.
        idleUntil("the likes", () -> text(row(list, 1), R.id.comment_txt_likes).equals(" @u0 @u1 @u2 @u3"));
        TextView likes = (TextView) row(list, 1).findViewById(R.id.comment_txt_likes);
        // Each name is its own ClickableSpan, and the fourth one opens u3's dashboard.
        ClickableSpan[] names = ((Spanned) likes.getText()).getSpans(0, likes.length(), ClickableSpan.class);
        assertEquals(4, names.length);
        names[3].onClick(likes);
        assertEquals(id(users[3]), next(activity, DashboardActivity.class).getStringExtra("intent_uid"));

        // A fifth like turns the text into a count; the screen is opened again so the list loads
        // it.
        send(users[4] = registerUser("u4"), null);
        activity = comments(ITEM);
        likes = (TextView) row(list(activity, 2), 1).findViewById(R.id.comment_txt_likes);
        assertEquals("5 LIKES", likes.getText().toString());
        // Clicking the count opens a dialog that lists all five likers, and each name in it opens
        // that user's dashboard.
        likes.performClick();
        RecyclerView dialog = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_likes_rv);
        assertEquals(5, dialog.getAdapter().getItemCount());
        View last = row(dialog, 4);
        assertEquals("@u4", text(last, R.id.likes_item_name));
        last.findViewById(R.id.likes_item_name).performClick();
        assertEquals(id(users[4]), next(activity, DashboardActivity.class).getStringExtra("intent_uid"));
    }

    @Test
    public void theHeadlineButtonsActAndAskSignedOutUsersToLogIn() throws Exception {
        String item = "5eed0000000000000000000f"; // item 15, with audio and a video
        ArticleActivity activity = comments(item);
        final RecyclerView list = list(activity, 2);
        final View head = row(list, 0);
        // Signed out, the like button shows the log-in prompt instead of liking.
        head.findViewById(R.id.category_item_btn_like).performClick();
        logIn(activity);

        signIn("ann");
        head.findViewById(R.id.category_item_btn_like).performClick();
        // The like counter and the likes row both update, to 1 and to the name @ann.
        idleUntil("the like", () -> text(row(list, 0), R.id.category_item_btn_like).equals("1")
                && text(row(list, 1), R.id.comment_txt_likes).equals(" @ann"));
        row(list, 0).findViewById(R.id.category_item_btn_like).performClick();
        System.setProperty("api.host", unreachable()); // the likes reload after it fails
        // The latest dialog is the loading one for the likes reload, and it must close even though
        // the reload fails.
        final Dialog reload = ShadowDialog.getLatestDialog();
        idleUntil("the failed reload", () -> !reload.isShowing());
        TextView likes = (TextView) row(list, 1).findViewById(R.id.comment_txt_likes);
        // Clicks whatever names the likes row holds after the failed reload, and the test needs
        // only that these clicks do not throw; the SpannableString copy finds no spans when the
        // text is plain.
        for (ClickableSpan name : new SpannableString(likes.getText()).getSpans(0, likes.length(), ClickableSpan.class)) {
            name.onClick(likes);
        }
        // Back on the working server, a dislike brings the count to 0 and the likes row back to
        // its empty text.
        System.setProperty("api.host", server.address());
        row(list, 0).findViewById(R.id.category_item_btn_dislike).performClick();
        idleUntil("the dislike", () -> text(row(list, 0), R.id.category_item_btn_like).equals("0")
                && text(row(list, 1), R.id.comment_txt_likes).equals("No likes yet"));

        // The voice button opens a dialog whose content view holds a WebView loading a page keyed
        // by the item id.
        row(list, 0).findViewById(R.id.category_item_btn_voice).performClick();
        ViewGroup voice = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("http://www.newsreader.example/tts-article.html?q=" + item,
                shadowOf((WebView) voice.getChildAt(0)).getLastLoadedUrl());
        // Play starts MediaActivity with the item's video URL, and the picture opens the item
        // again in ArticleActivity.
        row(list, 0).findViewById(R.id.category_item_btn_play).performClick();
        assertEquals("https://example.org/media/15.mp4", next(activity, MediaActivity.class).getStringExtra("intent_media"));
        row(list, 0).findViewById(R.id.category_item_image_view).performClick();
        BradeNexEntity opened = (BradeNexEntity) next(activity, ArticleActivity.class).getSerializableExtra("intent_article");
        assertEquals(item, opened.getId());
    }

    /**
     * A taller screen keeps all six rows attached at once, which shown needs because it reads only
     * attached children.
     */
    @Config(qualifiers = "h1000dp")
    @Test
    public void aHiddenCommentLosesItsOwnRowAndStaysHidden() throws Exception {
        signIn("bob");
        JsonObject ann = registerUser("ann");
        for (int i = 1; i <= 4; i++) send(ann, "c" + i);
        ArticleActivity activity = comments(ITEM);
        final RecyclerView list = list(activity, 6);
        idleUntil("all rows", () -> shown(list).size() == 6);

        // Position 3 holds c2, since the rows are head, likes, c1, c2, c3 and c4.
        hide(list, 3);
        assertEquals(Arrays.asList(HEAD, "No likes yet", "c1", "c3", "c4"), shown(list));
        hide(list, 3); // c3, bound at 4 before c2 went
        assertEquals(Arrays.asList(HEAD, "No likes yet", "c1", "c4"), shown(list));

        // A fresh screen, loaded from the server, still lacks c2 and c3.
        RecyclerView reloaded = list(comments(ITEM), 4);
        assertEquals("c1", text(row(reloaded, 2), R.id.comment_txt));
        assertEquals("c4", text(row(reloaded, 3), R.id.comment_txt));
    }

    /** Reports the comment at pos through its more button, and waits until its row is gone. */
    private static void hide(final RecyclerView list, int pos) {
        // Counts the rows on screen beforehand, so the wait below is for exactly one fewer.
        final int rows = shown(list).size();
        row(list, pos).findViewById(R.id.comment_btn_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with its first item, as picking that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        idleUntil("the row to go", () -> shown(list).size() == rows - 1);
    }
}
