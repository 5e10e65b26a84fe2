/*
 * Receives refreshed Firebase instance ID tokens, logs each one, saves it in the app's private
 * shared preferences under the FCM token key, and then passes it to sendRegistrationToServer.
 */
package com.hc.tommyshage.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.hc.tommyshage.common.AppConstant;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "RegIntentService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token fcm: " + refreshedToken);

        // commit() writes synchronously, so the token is stored before the method goes on; each
        // later refresh overwrites the same key.
        getSharedPreferences(AppConstant.sharedPreferences, Context.MODE_PRIVATE).edit().putString(AppConstant.fcmtoken, refreshedToken).commit();

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Currently does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

    }
}
