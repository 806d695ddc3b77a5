/*
 * Runs the Facebook login for the account screen and maps its outcome onto this app's user API.
 * Clicking the button starts a Facebook login with profile and email permissions. Its result comes
 * back through onActivityResult into the CallbackManager registered in initView, and from there to
 * facebookCallback. On success, a Graph "me" request reads the profile, and doLoginFacebook sends
 * the Facebook id to the server. Depending on the server's answer, the user is either logged in or
 * handed to the listener to continue sign-up.
 */
package com.bradenex.amariswillard.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.LogUtil;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookFragment extends BaseFragment {
    @Bind(R.id.facebook_btn)
    ImageView btnLogin;
    /**
     * Read permissions requested at login; email is needed for the profile field read later.
     */
    private final List<String> mPermissions = Arrays.asList("public_profile", "email");
    private CallbackManager mCallbackManager;
    /**
     * Receives Facebook users who are not yet registered. It must be set through setLoginListener
     * before a login can reach that branch.
     */
    private OnFbLoginListener mLoginListener;

    /**
     * Only success continues the flow.
     */
    private FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            makeRequest(loginResult);
        }

        // A cancelled login is ignored silently.
        @Override
        public void onCancel() {

        }

        // Errors are only logged, and no message is shown to the user.
        @Override
        public void onError(FacebookException e) {
            LogUtil.e("facebookCallback", e.getMessage());
        }
    };

    @Override
    protected int addView() {
        return R.layout.fragment_facebook;
    }

    @Override
    protected void initView() {
        super.initView();
        btnLogin.setOnClickListener(this);
        // The manager is created and registered with the login callback here. onActivityResult
        // then forwards results into it, so initView must run before any login result arrives.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, facebookCallback);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.facebook_btn:
                LoginManager.getInstance().logInWithReadPermissions(this, mPermissions);
                break;
        }
    }

    public void setLoginListener(OnFbLoginListener loginListener) {
        mLoginListener = loginListener;
    }

    /**
     * Forwarding to the CallbackManager is what makes facebookCallback fire; without it, the login
     * would never report a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a loading dialog that stays open across both the Graph request and the server login.
     * Each exit path of those two steps dismisses it.
     */
    private void makeRequest(LoginResult loginResult) {
        final Dialog dialog = LoadingDialog.show(getActivity());
        Bundle parameters = new Bundle();
        // Limits the "me" request to the fields copied into the UserEntity below.
        parameters.putString("fields", "id, first_name, last_name, email");
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                // A failed request answers with no profile.
                if (jsonObject == null) {
                    Utilities.dismissDialog(dialog);
                    showSocialLoginFails("Facebook");
                    return;
                }
                // optString yields an empty string for a missing key, so a profile without an
                // email still builds a user.
                UserEntity user = new UserEntity();
                user.setEmail(jsonObject.optString("email"));
                user.setFacebookId(jsonObject.optString("id"));
                user.setLastName(jsonObject.optString("last_name"));
                user.setFirstName(jsonObject.optString("first_name"));
                doLoginFacebook(user, dialog);
            }
        });
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Sends only the Facebook id, nested under the user key, to the server's Facebook login
     * endpoint.
     */
    private void doLoginFacebook(final UserEntity fbUser, final Dialog dialog) {
        JsonObject jObject = new JsonObject();
        jObject.addProperty(Constants.FACEBOOK_ID, fbUser.getFacebookId());
        JsonObject jDataObject = new JsonObject();
        jDataObject.add(Constants.BRADENEX_USER, jObject);
        new UserApi().getInterface().facebookLogin(jDataObject)
                .enqueue(new Callback<UserEntity>() {
                    @Override
                    public void onResponse(Call<UserEntity> call, Response<UserEntity> response) {
                        // Decides the next step by the server's result string: a missing body or
                        // "facebook_login_issues" is a failure, "not_registered" hands the profile
                        // on for sign-up, and "fb_logged_in" completes the login. Any other value
                        // only closes the dialog.
                        String strResult = null;
                        if (response.body() != null)
                            strResult = response.body().getResult();
                        Utilities.dismissDialog(dialog);
                        if (strResult == null || strResult.equals("facebook_login_issues")) {//Login error
                            showSocialLoginFails("Facebook");
                        } else if (strResult.equals("not_registered"))//Continue Sign up
                            mLoginListener.onFbLogin(fbUser);
                        else if (strResult.equals("fb_logged_in"))//Login
                            finishLogin(response.body(), false);
                    }

                    @Override
                    public void onFailure(Call<UserEntity> call, Throwable t) {
                        Utilities.dismissDialog(dialog);
                        showSocialLoginFails("Facebook");
                    }
                });
    }

    /**
     * Implemented by the host to continue sign-up with the profile read from Facebook.
     */
    public interface OnFbLoginListener {
        void onFbLogin(UserEntity fbUser);
    }
}
