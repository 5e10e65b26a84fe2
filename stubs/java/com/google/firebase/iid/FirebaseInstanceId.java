/*
 * Stand-in for FirebaseInstanceId, the token source of the served firebase-iid (20.0.1): that one
 * hands out a token only from Google's messaging service (a FirebaseApp set up for the project and
 * Google Play services), which can't be had here. build/aars.sh leaves the served class out, so
 * this one is used.
 * Written from the app's own calls (getInstance(), getToken()), with plain Java only: one token
 * for the app instance, made at random the first time it is asked for in the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** The app instance's token. */
    public String getToken() {
        return mToken;
    }
}
