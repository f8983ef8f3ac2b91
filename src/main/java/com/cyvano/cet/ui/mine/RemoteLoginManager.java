/*
 * Static holder for the last login time and type. startRemoteLoginActivity hands both to
 * RemoteLoginActivity's makeIntent with the source value "other", and resetLogin clears both.
 */
package com.cyvano.cet.ui.mine;

import android.app.Activity;

public class RemoteLoginManager {
    public static String LAST_LOGIN_TIME = "";
    public static String LAST_LOGIN_TYPE = "";

    public static void startRemoteLoginActivity(Activity from) {
        RemoteLoginActivity.Companion.makeIntent(from, LAST_LOGIN_TIME, LAST_LOGIN_TYPE, "other");
    }

    public static void resetLogin() {
        LAST_LOGIN_TIME = "";
        LAST_LOGIN_TYPE = "";
    }
}
