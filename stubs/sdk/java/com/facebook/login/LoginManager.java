// Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt here). It signs in
// only the account that a test's or a run's own call gave to setAccount; with none, the login is
// cancelled, as a user closing Facebook's page would.
package com.facebook.login;

import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private FacebookCallback<LoginResult> mCallback;
    private JSONObject mAccount;

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * Not in the real SDK: the account that the next logins sign in, or null for none.
     */
    public void setAccount(String id, String firstName, String lastName, String email) throws JSONException {
        mAccount = id == null ? null : new JSONObject().put("id", id).put("first_name", firstName)
                .put("last_name", lastName).put("email", email);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * Answers at once here; the real SDK answers later, through CallbackManager.onActivityResult.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (mAccount == null) {
            mCallback.onCancel();
        } else {
            mCallback.onSuccess(new LoginResult(new AccessToken(mAccount)));
        }
    }
}
