/*
 * Shows the sign-up form and posts a new account to the user API. getInstance stores an optional
 * UserEntity in the arguments. A non-null user puts initView into a finish-registration mode, with
 * the password hidden and fields prefilled from the social account. A click on the register button
 * runs register(), which validates the input, builds a JSON body nested under "newUser" and hands
 * the asynchronous result to finishLogin with true. termOfUseText turns the end of the terms
 * sentence into a link.
 */
package com.bradenex.amariswillard.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.api.UserApi;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.AESLib;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment {

    @Bind(R.id.register_txt_title)
    TextView txtTitle;
    @Bind(R.id.register_btn)
    TextView btnRegister;
    @Bind(R.id.register_edt_email)
    EditText edtEmail;
    @Bind(R.id.register_edt_username)
    EditText edtUserName;
    @Bind(R.id.register_edt_password)
    EditText edtPassword;
    @Bind(R.id.register_btn_term_of_use)
    TextView txtTerm;

    private UserEntity mUser;

    /**
     * Null gives the plain form; SignInFragment passes null from its register button and passes a
     * social user after a Facebook or Twitter login.
     */
    public static RegisterFragment getInstance(UserEntity user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_entity", user);
        RegisterFragment instance = new RegisterFragment();
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    protected int addView() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView() {
        super.initView();
        mUser = (UserEntity) getArguments().getSerializable("user_entity");
        if (mUser != null) {
            // Hiding the password also relaxes register(), which demands a password only while
            // this field is visible.
            edtPassword.setVisibility(View.GONE);
            txtTitle.setText(R.string.finish_registration);
            if (mUser.getTwitterId() != null && !mUser.getTwitterId().equals("")) {
                edtUserName.setText(mUser.getTwitterId());
            }
            if (mUser.getEmail() != null && !mUser.getEmail().equals("")) {
                edtEmail.setText(mUser.getEmail());
            }
        }
        else {
            // An empty entity replaces null so that register() can call mUser's getters without
            // checking mUser itself.
            mUser = new UserEntity();
        }
        termOfUseText();
        btnRegister.setOnClickListener(this);
        edtEmail.requestFocus();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_btn:
                register();
                break;
        }
    }

    private void register() {
        final String strEmail = edtEmail.getText().toString();
        final String strUser = edtUserName.getText().toString();
        String strPassword = edtPassword.getText().toString();

        // Any empty required field shows the require_fields alert, otherwise a malformed email
        // shows email_invalid, and neither case sends a request. The password counts only while it
        // is visible: a Twitter user with email and username filled passes with an empty password.
        if (strEmail.equals("") || strUser.equals("") || (edtPassword.getVisibility() == View.VISIBLE && strPassword.equals(""))) {
            Utilities.showAlertDialog(mActivity,getString(R.string.app_name), getString(R.string.require_fields), getString(R.string.ok),"",null,null,true);
        }
        else if(!Utilities.isValidEmail(strEmail)) {
            Utilities.showAlertDialog(mActivity,getString(R.string.app_name), getString(R.string.email_invalid), getString(R.string.ok),"",null,null,true);
        }
        else {
            final Dialog dialog = LoadingDialog.show(mActivity);
            JsonObject jObject = new JsonObject();
            jObject.addProperty("Email", strEmail);
            jObject.addProperty("Username", strUser);
            jObject.addProperty("Password", strPassword);
            jObject.addProperty("App", "Sample Artist");
            jObject.addProperty("Firstname", "");
            jObject.addProperty("Lastname", "");
            // FACEBOOK_ID is always in the body, holding an empty string when the user has no
            // Facebook id.
            if (mUser.getFacebookId() != null) {
                jObject.addProperty(Constants.FACEBOOK_ID, mUser.getFacebookId());
            }
            else {
                jObject.addProperty(Constants.FACEBOOK_ID, "");
            }
            // The handle is sent encrypted along with its IV. RANDOM_IV appears only in this
            // branch, and the else branch sends an empty TWITTER_ID on its own.
            if (mUser.getTwitterId() != null && !mUser.getTwitterId().equals("")) {
                String strRandomIV = "";
                String strTwHandle = "";
                try {
                    AESLib aesLib = new AESLib();

                    strRandomIV = AESLib.generateRandomIV(16);
                    String key = AESLib.SHA256("YOUR_AES_SECRET", 31);
                    // If any step throws, the exception is caught and both strings keep their
                    // empty initial values, which are then sent as they are.
                    strTwHandle = aesLib.encrypt(mUser.getTwitterId(), key, strRandomIV).trim();
                } catch (Exception e) {
                }


                jObject.addProperty(Constants.RANDOM_IV, strRandomIV);
                jObject.addProperty(Constants.TWITTER_ID, strTwHandle);
            }
            else {
                jObject.addProperty(Constants.TWITTER_ID, "");
            }
            JsonObject jDataObject = new JsonObject();
            jDataObject.add("newUser", jObject);

            new UserApi().getInterface().register(jDataObject).enqueue(new Callback<UserEntity>() {
                @Override
                public void onResponse(Call<UserEntity> call, Response<UserEntity> response) {
                    Utilities.dismissDialog(dialog);
                    // body() can be null for an unsuccessful HTTP response, and it reaches
                    // finishLogin unchecked, just as onFailure passes null. The true flag marks
                    // the registration path, where sign-in passes false.
                    finishLogin(response.body(), true);
                }

                @Override
                public void onFailure(Call<UserEntity> call, Throwable t) {
                    Utilities.dismissDialog(dialog);
                    finishLogin(null, true);

                }
            });
        }
    }

    private void termOfUseText() {
        String strIntro = getString(R.string.sign_up_term_of_uses);
        SpannableString ss = new SpannableString(strIntro);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Utilities.openBrowser(mActivity, "http://www.newsapp.example/terms.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // The string resource must contain "Terms of Use", or startPos is -1 and setSpan throws.
        // The span runs from the last occurrence to the end of the string, so trailing characters
        // such as a final period are clickable too.
        final int startPos = strIntro.lastIndexOf("Terms of Use");
        ss.setSpan(clickableSpan, startPos, strIntro.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtTerm.setText(ss);
        // LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
        // highlight hides the press colour.
        txtTerm.setMovementMethod(LinkMovementMethod.getInstance());
        txtTerm.setHighlightColor(Color.TRANSPARENT);
        txtTerm.setLinkTextColor(ContextCompat.getColor(mActivity, R.color.white));
    }
}
