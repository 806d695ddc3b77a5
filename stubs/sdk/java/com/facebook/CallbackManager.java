// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt here): only the
// members the app calls. Results reach the callback from LoginManager directly, so this passes none.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Always false here; the real manager returns whether a registered callback handled the
     * result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
