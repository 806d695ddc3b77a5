/*
 * Shows the email sign-in form and hosts the Facebook and Twitter login fragments. initView finds
 * both child fragments in the layout and registers itself as their listener. A social login that
 * reaches this fragment opens RegisterFragment prefilled with that user, while the register button
 * opens it empty. signIn validates the input and posts the credentials nested under "user",
 * passing the result to finishLogin with false, and activity results are forwarded to both
 * children.
 */
package com.bradenex.amariswillard.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.AccountActivity;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInFragment extends BaseFragment implements FacebookFragment.OnFbLoginListener, TwitterFragment.OnTwLogInListener {

    @Bind(R.id.sign_in_edt_email)
    EditText edtEmail;
    @Bind(R.id.sign_in_edt_password)
    EditText edtPassword;
    @Bind(R.id.sign_in_btn_register)
    TextView btnRegister;
    @Bind(R.id.sign_in_btn)
    TextView btnSignIn;

    private AccountActivity mAct;
    private FacebookFragment mFbFragment;
    private TwitterFragment mTwFragment;

    public static SignInFragment getInstance() {
        SignInFragment instance = new SignInFragment();
        return instance;
    }

    @Override
    protected int addView() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void initView() {
        super.initView();
        // The host must be an AccountActivity, because the cast fails otherwise and mAct is used
        // to push RegisterFragment.
        mAct = (AccountActivity) mActivity;
        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Both child fragments must be declared in fragment_sign_in under these ids; a missing one
        // leaves its field null, and the next setLoginListener call throws.
        mFbFragment = (FacebookFragment) getChildFragmentManager().findFragmentById(R.id.sign_in_fm_facebook);
        mTwFragment = (TwitterFragment) getChildFragmentManager().findFragmentById(R.id.sign_in_fm_twitter);
        mFbFragment.setLoginListener(this);
        mTwFragment.setLoginListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sign_in_btn:
                signIn();
                break;
            case R.id.sign_in_btn_register:
                mAct.addFragment(RegisterFragment.getInstance(null), true);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child gets every result and decides on its own; TwitterFragment hands it to its
        // auth client so authorization can finish.
        mFbFragment.onActivityResult(requestCode, resultCode, data);
        mTwFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void signIn() {
        final String strEmail = edtEmail.getText().toString();
        String strPassword = edtPassword.getText().toString();

        // Both fields are required first, and then the email format is checked; either failure
        // shows an alert and sends nothing.
        if (strEmail.equals("") || strPassword.equals("")) {
            Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.require_fields), getString(R.string.ok), "", null, null, true);
        }
        else if (!Utilities.isValidEmail(strEmail)) {
            Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.email_invalid), getString(R.string.ok), "", null, null, true);
        }
        else {
            final Dialog dialog = LoadingDialog.show(mActivity);
            JsonObject jObject = new JsonObject();
            jObject.addProperty("Email", strEmail);
            jObject.addProperty("Password", strPassword);

            JsonObject jDataObject = new JsonObject();
            jDataObject.add("user", jObject);

            new UserApi().getInterface().login(jDataObject).enqueue(new Callback<UserEntity>() {
                @Override
                public void onResponse(Call<UserEntity> call, Response<UserEntity> response) {
                    Utilities.dismissDialog(dialog);
                    // body() may be null for an unsuccessful response and is passed on unchecked,
                    // just as onFailure passes null; false marks the sign-in path.
                    finishLogin(response.body(), false);
                }

                @Override
                public void onFailure(Call<UserEntity> call, Throwable t) {
                    Utilities.dismissDialog(dialog);
                    finishLogin(null, false);
                }
            });
        }
    }

    /**
     * A social user arriving here opens RegisterFragment in its finish-registration mode, with the
     * password field hidden.
     */
    @Override
    public void onFbLogin(UserEntity user) {
        mAct.addFragment(RegisterFragment.getInstance(user), true);
    }

    @Override
    public void onLogIn(UserEntity user) {
        mAct.addFragment(RegisterFragment.getInstance(user), true);
    }
}
