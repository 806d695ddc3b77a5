// Stand-in for the Twitter SDK's TwitterAuthClient (sign-in service, not rebuilt here). It signs in
// only the handle that a test's or a run's own call gave to setAccount; with none, authorization
// fails, as when the user refuses it.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static String sUserName;

    /**
     * Not in the real SDK: the handle that the next authorizations sign in, or null for none.
     */
    public static void setAccount(String userName) {
        sUserName = userName;
    }

    /**
     * Answers at once here; the real client waits for its sign-in screen's result.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (sUserName == null) {
            callback.failure(new TwitterException("Authorization failed"));
        } else {
            callback.success(new Result<>(new TwitterSession(sUserName)));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
