/*
 * Stand-in for FirebaseInstanceIdService, which the served firebase-iid (20.0.1) no longer has.
 * Written from the app's own calls, with plain Android only: a Service that, when started (e.g.
 * with the action com.google.firebase.INSTANCE_ID_EVENT), calls onTokenRefresh on a worker
 * thread and then stops itself. FirebaseInstanceId (the token) is a stand-in too, beside this file.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance id token may have changed; a subclass reads the new token. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onTokenRefresh();
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseInstanceIdService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
