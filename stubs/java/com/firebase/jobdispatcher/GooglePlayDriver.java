/*
 * Stand-in for the Firebase JobDispatcher library (not served by any registry): the driver; it
 * starts the job's service in the app.
 * Written from the app's own calls, with plain Android only. A scheduled job runs at once: the
 * driver starts the job's JobService with the action com.firebase.jobdispatcher.ACTION_EXECUTE
 * and the service calls onStartJob.
 */
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver extends Driver {

    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    int schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE)
                .setComponent(new ComponentName(mContext, job.service))
                .putExtra(JobService.EXTRA_TAG, job.tag);
        try {
            return mContext.startService(intent) != null
                    ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                    : FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        } catch (RuntimeException e) {
            // e.g. IllegalStateException when the app may not start services from the background.
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
