// Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt here): it carries the
// signed-in account that LoginManager was given, for GraphRequest's "me" request.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final JSONObject mAccount;

    public AccessToken(JSONObject account) {
        mAccount = account;
    }

    JSONObject getAccount() {
        return mAccount;
    }
}
