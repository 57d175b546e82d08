/*
 * Stand-in for the Facebook Android SDK's CallbackManager for this project. The stand-in LoginButton
 * signs in without opening a Facebook activity, so there is no activity result for it to take: the
 * button keeps the registered callback itself and onActivityResult reports that it handled nothing.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook request. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
