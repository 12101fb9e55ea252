// Stand-in for the Facebook SDK 4.x LoginManager: signs in one local profile with the permissions asked, offline.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored; the SDK delivers the login result only through it, when
        // onActivityResult is passed on.
        this.callback = callback;
    }

    /**
     * What LoginButton does on a click.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Unlike the SDK, read login never reaches the registered callback here; only the token
        // and the profile change.
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
        if (callback != null) {
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        }
    }

    /**
     * The token gains the permissions; the profile is set (and the trackers told) only when none
     * is signed in yet.
     */
    private void logIn(Collection<String> permissions) {
        Set<String> granted = new HashSet<String>(permissions);
        if (AccessToken.getCurrentAccessToken() != null) {
            granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
        }
        AccessToken.setCurrentAccessToken(new AccessToken(granted));
        if (Profile.getCurrentProfile() == null) {
            Profile.setCurrentProfile(new Profile("100000000000001", "Local", "Player"));
        }
    }
}
