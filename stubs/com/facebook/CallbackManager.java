// Stand-in for the Facebook SDK 4.x CallbackManager: results reach the callbacks directly, so it forwards nothing.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Always false; the SDK routes results to callbacks.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
