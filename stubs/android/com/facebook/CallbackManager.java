// Stand-in for the Facebook SDK (com.facebook.CallbackManager): in the real SDK the login screen's
// activity result goes through it. The stand-in login (see login.LoginManager) opens no activity
// and answers the callbacks directly, so no activity result is ever one of its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
