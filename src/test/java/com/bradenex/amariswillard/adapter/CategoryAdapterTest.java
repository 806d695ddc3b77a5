/*
 * Tests the buttons on the home feed's rows in MainActivity. row() creates the activity on its
 * first call in a test and scrolls the requested row to the top, and every later helper reuses
 * that activity and list. press() sends only a touch-down to a button. The tests use it to check
 * like and dislike counts, login prompts, a failed like, opening comments, sharing, the voice page
 * and media playback. Where a test changes the environment, such as installing a package or
 * stopping the server, it calls row(0) first so that the feed is already loaded.
 */
package com.bradenex.amariswillard.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;
import com.bradenex.amariswillard.activity.AccountActivity;
import com.bradenex.amariswillard.activity.ArticleActivity;
import com.bradenex.amariswillard.activity.MainActivity;
import com.bradenex.amariswillard.activity.MediaActivity;
import com.bradenex.amariswillard.entity.BradeNexEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryAdapterTest extends ServerTestBase {
    /**
     * The first headline and its link as they appear URL-encoded in share addresses: spaces become
     * "+", ":" becomes %3A and "/" becomes %2F.
     */
    private static final String TEXT1 = "Headline+1%3A+city+council+approves+new+park";
    private static final String LINK1 = "www.newsfeed.example%2Fhdl%2F5eed00000000000000000001";

    /**
     * Both are set by the first row() call in a test and are null until then.
     */
    private MainActivity activity;
    private RecyclerView list;

    /** The home feed's row at pos, scrolled to the top as a finished scroll leaves it. */
    private View row(final int pos) {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            list = feedList(activity);
            idleUntil("the feed", () -> list.getAdapter().getItemCount() > 1);
        }
        final LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // Offset 0 puts the row at the top edge. The condition also needs a view holder for pos,
        // because the holder's itemView is what gets returned.
        manager.scrollToPositionWithOffset(pos, 0);
        idleUntil("row " + pos + " on top", () -> manager.findFirstVisibleItemPosition() == pos
                && list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void press(View row, int button) {
        // Only an ACTION_DOWN at (1, 1) is sent, with no ACTION_UP, so the tests rely on each
        // button acting on the down event alone.
        row.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private String likes() {
        return ((TextView) row(0).findViewById(R.id.category_item_btn_like)).getText().toString();
    }

    /** Presses the button on the first row and waits for the loading dialog it shows to close. */
    private void pressAndWait(int button) {
        press(row(0), button);
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must already be showing right after the press, so a press that
        // answers without it fails here.
        assertTrue(loading.isShowing());
        idleUntil("the answer", () -> !loading.isShowing());
    }

    /** Presses share on the first row and chooses the target at index which. */
    private Intent share(int which) {
        press(row(0), R.id.category_item_btn_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView targets = dialog.getListView();
        // There are four share targets, and the tests use the index as follows: 0 opens a tweet
        // address, 1 is Facebook and 3 the share-hub page.
        assertEquals(4, targets.getAdapter().getCount());
        targets.performItemClick(null, which, which);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void likeAndDislikeShowTheServersLikeCount() throws Exception {
        signIn("ann");
        // Liking twice leaves the count at 1, because the second like adds nothing, and dislike
        // then takes it back to 0.
        assertEquals("0", likes());
        pressAndWait(R.id.category_item_btn_like);
        assertEquals("1", likes());
        pressAndWait(R.id.category_item_btn_like);
        assertEquals("1", likes());
        pressAndWait(R.id.category_item_btn_dislike);
        assertEquals("0", likes());
    }

    @Test
    public void likeSignedOutAsksToLogInAndOkOpensAccount() {
        // Signed out, like shows the log_in_first message. The main looper is idled after OK so
        // the start of AccountActivity is recorded before it is read.
        press(row(0), R.id.category_item_btn_like);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.log_in_first),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLikeClosesTheLoadingDialogAndKeepsTheCount() throws Exception {
        signIn("ann");
        // Calling row(0) before server.stop() loads the feed while the server still answers. The
        // like then fails, yet the loading dialog still closes and the count stays 0.
        row(0);
        server.stop();
        pressAndWait(R.id.category_item_btn_like);
        assertEquals("0", likes());
    }

    @Test
    public void commentsOpenTheArticleScreenOnThatItemsCommentsForAResult() {
        press(row(2), R.id.category_item_btn_cmt);
        // The comments button starts ArticleActivity for a result, passing the row position 2, the
        // comment flag and that row's entity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ArticleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("intent_is_comment", false));
        assertEquals(2, started.intent.getIntExtra("intent_bradenex_position", -1));
        assertEquals("5eed00000000000000000003",
                ((BradeNexEntity) started.intent.getSerializableExtra("intent_article")).getId());
    }

    @Test
    public void shareStartsTheInstalledAppWithTheLink() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Calling row(0) first creates the activity, whose package manager gets the app installed;
        // without it activity would still be null here.
        row(0);
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        Intent intent = share(1);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("text/plain", intent.getType());
        // The shared text is the plain link, not encoded as it is in the web addresses below.
        assertEquals("www.newsfeed.example/hdl/5eed00000000000000000001", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutTheAppOpensItsWebAddressUrlEncoded() {
        // With no app installed, index 0 opens a tweet address holding the encoded title and link
        // joined by "+". Index 3 opens a share page with t and u parameters, where the "From
        // newsfeed.example: " prefix stays unencoded.
        Intent twitter = share(0);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=" + TEXT1 + "+" + LINK1, twitter.getDataString());
        Intent hub = share(3);
        assertEquals("https://www.sharehub.example/embed/share.html?t=From newsfeed.example: " + TEXT1 + "&u=" + LINK1,
                hub.getDataString());
    }

    @Test
    public void voiceShowsTheVoicePageOnlyForItemsWithAudio() throws Exception {
        signIn("ann");
        // Row 0 has no audio, so voice shows no dialog at all. Row 2's dialog holds a WebView that
        // loads /tts-article.html with the item's id as q.
        press(row(0), R.id.category_item_btn_voice);
        assertNull(ShadowDialog.getLatestDialog());
        press(row(2), R.id.category_item_btn_voice);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        android.net.Uri url = android.net.Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/tts-article.html", url.getPath());
        assertEquals("5eed00000000000000000003", url.getQueryParameter("q"));
    }

    @Test
    public void playOpensMediaActivityWhichPlaysTheItemsMedia() {
        View row = row(4);
        assertEquals(View.VISIBLE, row.findViewById(R.id.category_item_btn_play).getVisibility());
        press(row, R.id.category_item_btn_play);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building MediaActivity from the same intent shows that it plays the item's media address
        // in a VideoView that is its first content child.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, started.intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) media.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://example.org/media/5.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void playShowsOnlyForVideoAndSound() {
        // Row 0 has no video or sound, so play is GONE there, while row 6 has media and shows it.
        assertEquals(View.GONE, row(0).findViewById(R.id.category_item_btn_play).getVisibility());
        assertEquals(View.VISIBLE, row(6).findViewById(R.id.category_item_btn_play).getVisibility());
    }
}
