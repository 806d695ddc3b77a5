/*
 * Runs a Twitter sign-in and checks the account against the user API. A click on twitter_btn
 * starts TwitterAuthClient.authorize. On success the Twitter user name is encrypted and posted,
 * and the server's result string decides the outcome: a known user goes to finishLogin, an
 * unregistered one is handed to the OnTwLogInListener, and errors show a social-login failure
 * message. The auth client needs onActivityResult forwarded to it to complete.
 */
package com.bradenex.amariswillard.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.AESLib;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import retrofit2.Call;
import retrofit2.Response;

public class TwitterFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.twitter_btn)
    ImageView btnLogin;

    public interface OnTwLogInListener {
        void onLogIn(UserEntity user);
    }

    /**
     * Must be set through setLoginListener before a "not_registered" reply arrives, since
     * onResponse calls it without a null check; SignInFragment sets it in initView.
     */
    private OnTwLogInListener mLoginListener;
    private TwitterAuthClient mTwitterClient;

    @Override
    protected int addView() {
        return R.layout.fragment_twitter;
    }

    @Override
    protected void initView() {
        super.initView();
        btnLogin.setOnClickListener(this);
        // The client is created here, so initView must run before onActivityResult, which uses it.
        mTwitterClient = new TwitterAuthClient();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.twitter_btn:
                doLogin();
                break;
        }
    }

    public void setLoginListener(OnTwLogInListener loginListener) {
        mLoginListener = loginListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTwitterClient.onActivityResult(requestCode, resultCode, data);
    }

    private void doLogin() {
        mTwitterClient.authorize(getActivity(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                final UserEntity user = new UserEntity();
                // Only the user name is kept; it becomes the Twitter id that doLogInTw encrypts
                // and that RegisterFragment later prefills as the username.
                user.setTwitterId(result.data.getUserName());
                doLogInTw(user);
            }

            @Override
            public void failure(TwitterException e) {

            }
        });
    }

    private void doLogInTw(final UserEntity user) {
        final Dialog dialog = LoadingDialog.show(mActivity);
        String strRandomIV = "";
        String strTwHandle = "";
        try {
            AESLib aesLib = new AESLib();
            strRandomIV = AESLib.generateRandomIV(16);
            String key = AESLib.SHA256("YOUR_AES_SECRET", 31);
            // On any exception the IV and the handle stay empty strings and are posted that way.
            strTwHandle = aesLib.encrypt(user.getTwitterId(), key, strRandomIV).trim();
        } catch (Exception e) {
        }
        JsonObject jObject = new JsonObject();
        JsonObject jTwObject = new JsonObject();
        jTwObject.addProperty(Constants.RANDOM_IV, strRandomIV);
        jTwObject.addProperty(Constants.TWITTER_ID, strTwHandle);
        jObject.add(Constants.BRADENEX_USER, jTwObject);
        new UserApi().getInterface().twitterLogin(jObject).enqueue(new retrofit2.Callback<UserEntity>() {
            @Override
            public void onResponse(Call<UserEntity> call, Response<UserEntity> response) {
                String strResult = null;
                if (response.body() != null) {
                    strResult = response.body().getResult();
                }
                Utilities.dismissDialog(dialog);
                // The dialog is dismissed before branching, so every outcome closes it. A null
                // body or result and "twitter_login_issues" both show the failure message, and any
                // other unlisted result string leads to no further action.
                if (strResult == null || strResult.equals("twitter_login_issues")) {
                    showSocialLoginFails("Twitter");
                } else if (strResult.equals("not_registered")) {
                    // The user passed on holds only the Twitter id, so the listener's
                    // RegisterFragment starts with just the username filled in.
                    mLoginListener.onLogIn(user);
                }
                else if (strResult.equals("twitter_logged_in")) {
                    finishLogin(response.body(), false);
                }
            }

            @Override
            public void onFailure(Call<UserEntity> call, Throwable t) {
                Utilities.dismissDialog(dialog);
                showSocialLoginFails("Twitter");
            }
        });
    }

}
