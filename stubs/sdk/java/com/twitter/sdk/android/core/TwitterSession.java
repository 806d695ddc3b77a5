// Stand-in for the Twitter SDK's TwitterSession (sign-in service, not rebuilt here).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String mUserName;

    public TwitterSession(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }
}
