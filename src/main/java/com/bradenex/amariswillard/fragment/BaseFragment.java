/*
 * Common base for the app's fragments. onCreateView inflates the layout id that a subclass returns
 * from addView, binds the views and then calls initView, so subclasses set up their views there.
 * It also forwards list scroll events to the loadMore and scrolledDown hooks. It ends login or
 * sign-up by storing the user and opening the dashboard.
 */
package com.bradenex.amariswillard.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.activity.BaseActivity;
import com.bradenex.amariswillard.activity.DashboardActivity;
import com.bradenex.amariswillard.constant.Constants;
import com.bradenex.amariswillard.entity.UserEntity;
import com.bradenex.amariswillard.utility.CustomPreferences;
import com.bradenex.amariswillard.utility.Utilities;
import com.bradenex.amariswillard.view.EndlessVerticalListener;

public class BaseFragment extends Fragment implements View.OnClickListener{
    protected BaseActivity mActivity;
    /**
     * Shared listener that subclasses attach to their lists; its callbacks do nothing unless
     * loadMore or scrolledDown is overridden.
     */
    protected EndlessVerticalListener scrollListener  = new EndlessVerticalListener() {
        @Override
        public void onScrolledToBottom() {
            BaseFragment.this.loadMore();
        }

        @Override
        public void onScrolledDown() {
            BaseFragment.this.scrolledDown();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base addView returns 0, so a subclass that is shown must override it with a real
        // layout id.
        int id = addView();
        final View view = inflater.inflate(id, container, false);
        // consume touches so they do not reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Binding comes before initView so the bound fields are already set when initView uses
        // them.
        ButterKnife.bind(this, view);
        initView();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
    }

    protected int addView() {
        return 0;
    }

    protected void initView() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * For sign-up, a null entity shows the register-failed alert, and the results
     * "username_exists" and "email_exists" show their own alerts; any other result finishes login.
     * For login, only a non-null entity whose result is not "invalid_login" finishes it;
     * everything else shows the login-failed alert.
     */
    protected void finishLogin(UserEntity entity, boolean isSignUp) {
        if(isSignUp) {
            if(entity == null) {
                Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.register_fails), getString(R.string.ok), "", null, null, true);
            } else {
                if(entity.getResult().equals("username_exists"))
                    Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.username_exists), getString(R.string.ok), "", null, null, true);
                else if(entity.getResult().equals("email_exists"))
                    Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.email_exists), getString(R.string.ok), "", null, null, true);
                else closeLogin(entity);
            }
        } else {
            if((entity != null) && !entity.getResult().equals("invalid_login"))
                closeLogin(entity);
            else Utilities.showAlertDialog(mActivity, getString(R.string.app_name), getString(R.string.login_fails), getString(R.string.ok), "", null, null, true);
        }
    }

    private void closeLogin(UserEntity entity) {
        // Saves the id, token and user name to preferences before starting the dashboard. It then
        // finishes the host activity so that going back does not return to this screen.
        CustomPreferences.setPreferences(Constants.PREF_UID, entity.getId());
        CustomPreferences.setPreferences(Constants.PREF_TKN, entity.getToken());
        CustomPreferences.setPreferences(Constants.PREF_USERNAME, entity.getUserName());
        Intent i = new Intent(mActivity, DashboardActivity.class);
        i.putExtra(Constants.INTENT_USER_NAME, entity.getUserName());
        i.putExtra(Constants.INTENT_UID, entity.getId());
        startActivity(i);
        mActivity.finish();
    }

    /** Tells that signing in with the named service failed. */
    protected void showSocialLoginFails(String service) {
        // The string resource needs one %s placeholder, which receives the service name.
        String message = String.format(getString(R.string.social_login_fails), service);
        Utilities.showAlertDialog(mActivity, getString(R.string.app_name), message, getString(R.string.ok), "", null, null, true);
    }

    protected void loadMore() {}

    protected void scrolledDown(){}
}
