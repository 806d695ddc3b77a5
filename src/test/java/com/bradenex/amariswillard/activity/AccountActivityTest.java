/*
 * Drives the account screen under Robolectric against a local HTTP server, covering e-mail
 * sign-in, registration, the terms link and sign-in through the two social SDKs. Each test types
 * into fields, clicks or taps, then reads the result from one of three places: the fragment in the
 * container, the latest alert, or the next started activity and the stored preferences. The
 * helpers idle the main looper before they read, because fragment changes, network answers and
 * dialogs all arrive as queued work. Accounts set on the social SDKs are cleared after each test.
 */
package com.bradenex.amariswillard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.ServerTestBase;
import com.bradenex.amariswillard.fragment.RegisterFragment;
import com.bradenex.amariswillard.fragment.SignInFragment;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.facebook.login.LoginManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends ServerTestBase {

    /**
     * Clears the accounts the social tests set, so the next test starts with none on either SDK.
     */
    @After
    public void resetSdks() throws Exception {
        LoginManager.getInstance().setAccount(null, null, null, null);
        TwitterAuthClient.setAccount(null);
    }

    private static AccountActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked.
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    private static Fragment top(AccountActivity a) {
        // Idling first lets pending fragment transactions, such as the one a register click
        // queues, commit before the container is read.
        shadowOf(getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick calls the click listener directly and sends no touch events; tap below goes
        // through touch dispatch instead.
        a.findViewById(id).performClick();
    }

    /** Taps the view as a finger does: a touch down and up at its centre on the screen. */
    private static void tap(Activity a, int id) {
        View view = a.findViewById(id);
        int[] at = new int[2];
        // Window coordinates match the decor view the events are sent to.
        view.getLocationInWindow(at);
        // The centre of the view: a view at (40, 200) with size 100 × 50 gives x = 90 and y = 225.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = a.getWindow().getDecorView();
        // A down at 0 ms and an up at 10 ms at the same point make a short tap, and the decor view
        // routes both to the view under that point.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for an alert, returns its message and closes it. */
    private static String alert() {
        // Only a showing AlertDialog matches, so a plain Dialog such as the LoadingDialog spinner
        // is passed over while the request is still running.
        idleUntil("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing it keeps the next alert() call from returning at once on this same dialog.
        dialog.dismiss();
        return message;
    }

    /** Waits for the dashboard the sign-in opens; checks the stored session and returns the user id. */
    private static String dashboard(AccountActivity a, String name) {
        // Peeking leaves the intent queued; getNextStartedActivity then takes it off the queue, so
        // a later check for no started activity ignores this one.
        idleUntil("the dashboard", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        String uid = intent.getStringExtra("intent_uid");
        assertEquals(name, intent.getStringExtra("intent_user_name"));
        // The stored id and name must match the intent, and a non-empty token must be stored, just
        // as a sign-in leaves them.
        assertEquals(uid, CustomPreferences.getPreferences("pref_user_id", ""));
        assertEquals(name, CustomPreferences.getPreferences("pref_username", ""));
        assertTrue(CustomPreferences.getPreferences("pref_user_tkn", "").length() > 0);
        // The account screen finishes itself once the dashboard has been started.
        assertTrue(a.isFinishing());
        return uid;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registerOpensOverSignInAndBackReturns() {
        AccountActivity a = start();
        assertTrue(top(a) instanceof SignInFragment);
        assertTrue(a.findViewById(R.id.facebook_btn).isShown());
        assertTrue(a.findViewById(R.id.twitter_btn).isShown());
        click(a, R.id.sign_in_btn_register);
        assertTrue(top(a) instanceof RegisterFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.register_edt_password).getVisibility());
        a.onBackPressed();
        assertTrue(top(a) instanceof SignInFragment);
        // A null lookup shows that the register page's views have left the hierarchy and are not
        // merely hidden.
        assertNull(a.findViewById(R.id.register_btn));
    }

    @Test
    public void emailSignInOpensTheUsersDashboard() throws Exception {
        // The account is registered straight over HTTP before the screen opens, so the sign-in
        // meets an existing user.
        String id = id(registerUser("ann"));
        AccountActivity a = start();
        type(a, R.id.sign_in_edt_email, "ann@example.org");
        type(a, R.id.sign_in_edt_password, "secret");
        click(a, R.id.sign_in_btn);
        assertEquals(id, dashboard(a, "ann"));
    }

    @Test
    public void emailSignInChecksFieldsPasswordAndCall() throws Exception {
        // The checks run in order: no password, a malformed address, a wrong password, then no
        // server at all; the last two both give login_fails.
        registerUser("ann");
        AccountActivity a = start();
        type(a, R.id.sign_in_edt_email, "ann@example.org");
        click(a, R.id.sign_in_btn);
        assertEquals(string(R.string.require_fields), alert());
        type(a, R.id.sign_in_edt_email, "ann.example.org");
        type(a, R.id.sign_in_edt_password, "secret");
        click(a, R.id.sign_in_btn);
        assertEquals(string(R.string.email_invalid), alert());
        type(a, R.id.sign_in_edt_email, "ann@example.org");
        type(a, R.id.sign_in_edt_password, "wrong");
        click(a, R.id.sign_in_btn);
        assertEquals(string(R.string.login_fails), alert());
        // With the server stopped the request cannot connect, and the screen must neither open the
        // dashboard nor store a user id.
        server.stop();
        type(a, R.id.sign_in_edt_password, "secret");
        click(a, R.id.sign_in_btn);
        assertEquals(string(R.string.login_fails), alert());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", CustomPreferences.getPreferences("pref_user_id", ""));
    }

    @Test
    public void registrationSignsTheNewUserIn() {
        AccountActivity a = start();
        click(a, R.id.sign_in_btn_register);
        // top is called here only for its idle, so the register page's fields exist before the
        // test types into them.
        top(a);
        type(a, R.id.register_edt_email, "bob@example.org");
        type(a, R.id.register_edt_username, "bob");
        type(a, R.id.register_edt_password, "pw1");
        click(a, R.id.register_btn);
        dashboard(a, "bob");
    }

    @Test
    public void registrationChecksFieldsNamesAndCall() throws Exception {
        // ann is registered first so that her name and address are taken; the checks then run in
        // order: a missing password, a malformed address, a taken name, a taken address, then no
        // server.
        registerUser("ann");
        AccountActivity a = start();
        click(a, R.id.sign_in_btn_register);
        top(a);
        type(a, R.id.register_edt_email, "bob@example.org");
        type(a, R.id.register_edt_username, "bob");
        click(a, R.id.register_btn);
        assertEquals(string(R.string.require_fields), alert());
        type(a, R.id.register_edt_email, "bob@example");
        type(a, R.id.register_edt_password, "pw1");
        click(a, R.id.register_btn);
        assertEquals(string(R.string.email_invalid), alert());
        type(a, R.id.register_edt_email, "bob@example.org");
        // "Ann" differs from the registered "ann" only in case, yet the answer is username_exists.
        type(a, R.id.register_edt_username, "Ann");
        click(a, R.id.register_btn);
        assertEquals(string(R.string.username_exists), alert());
        type(a, R.id.register_edt_email, "ann@example.org");
        type(a, R.id.register_edt_username, "bob");
        click(a, R.id.register_btn);
        assertEquals(string(R.string.email_exists), alert());
        server.stop();
        type(a, R.id.register_edt_email, "bob@example.org");
        click(a, R.id.register_btn);
        assertEquals(string(R.string.register_fails), alert());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void termsOfUseLinkOpensTheTermsPage() {
        AccountActivity a = start();
        click(a, R.id.sign_in_btn_register);
        top(a);
        TextView terms = (TextView) a.findViewById(R.id.register_btn_term_of_use);
        Layout layout = terms.getLayout();
        // Aims two characters into the word Terms, inside it rather than at its edge.
        int offset = terms.getText().toString().indexOf("Terms") + 2;
        int line = layout.getLineForOffset(offset);
        // Layout coordinates leave out the padding, so the total left and top padding are added to
        // get a point in the TextView's own coordinates; y is the middle of that word's line.
        float x = layout.getPrimaryHorizontal(offset) + terms.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + terms.getTotalPaddingTop();
        // The touch goes straight to the TextView, and a view intent for the terms page is
        // expected to start.
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.newsapp.example/terms.html", intent.getDataString());
    }

    @Test
    public void facebookNewAccountRegistersThenSignsIn() throws Exception {
        // The first Facebook sign-in with an unknown account opens registration with the e-mail
        // filled in and the password hidden; a second launch with the same account goes straight
        // to the dashboard as the same user id.
        LoginManager.getInstance().setAccount("fb-77", "Cara", "Diaz", "cara@example.org");
        AccountActivity a = start();
        tap(a, R.id.facebook_btn);
        // The social result arrives as queued work, so the test waits for the register page
        // instead of reading the container once.
        idleUntil("registration", () -> top(a) instanceof RegisterFragment);
        assertEquals("cara@example.org", ((EditText) a.findViewById(R.id.register_edt_email)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.register_edt_password).getVisibility());
        type(a, R.id.register_edt_username, "cara");
        click(a, R.id.register_btn);
        String uid = dashboard(a, "cara");

        // A new activity while the SDK still holds the same account, which is now registered.
        AccountActivity again = start();
        tap(again, R.id.facebook_btn);
        assertEquals(uid, dashboard(again, "cara"));
    }

    @Test
    public void twitterNewHandleRegistersThenSignsIn() {
        // Here the handle fills the username field, and the test types the e-mail itself.
        TwitterAuthClient.setAccount("dan_tw");
        AccountActivity a = start();
        tap(a, R.id.twitter_btn);
        idleUntil("registration", () -> top(a) instanceof RegisterFragment);
        assertEquals("dan_tw", ((EditText) a.findViewById(R.id.register_edt_username)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.register_edt_password).getVisibility());
        type(a, R.id.register_edt_email, "dan@example.org");
        click(a, R.id.register_btn);
        String uid = dashboard(a, "dan_tw");

        AccountActivity again = start();
        tap(again, R.id.twitter_btn);
        assertEquals(uid, dashboard(again, "dan_tw"));
    }

    @Test
    public void socialLoginIssuesShowTheServiceName() throws Exception {
        AccountActivity a = start();
        // With no account set on either SDK, both taps leave no dialog at all.
        tap(a, R.id.facebook_btn);
        tap(a, R.id.twitter_btn);
        top(a);
        assertNull(ShadowDialog.getLatestDialog());
        // An empty account id fails the sign-in: the alert names the service through the
        // social_login_fails format, and the sign-in page stays on top.
        LoginManager.getInstance().setAccount("", "Eve", "Fox", "eve@example.org");
        tap(a, R.id.facebook_btn);
        assertEquals(String.format(string(R.string.social_login_fails), "Facebook"), alert());
        TwitterAuthClient.setAccount("");
        tap(a, R.id.twitter_btn);
        assertEquals(String.format(string(R.string.social_login_fails), "Twitter"), alert());
        assertTrue(top(a) instanceof SignInFragment);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
