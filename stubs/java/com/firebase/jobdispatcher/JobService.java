/*
 * Stand-in for the Firebase JobDispatcher library (not served by any registry): the service that
 * runs a job. onStartJob runs on the main thread; returning false ends the job (the service
 * stops), returning true keeps the service for work the subclass finishes itself. onStopJob runs
 * if the service is destroyed while a job is still running.
 * Written from the app's own calls, with plain Android only. A scheduled job runs at once: the
 * driver starts the job's JobService with the action com.firebase.jobdispatcher.ACTION_EXECUTE
 * and the service calls onStartJob.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private JobParameters mRunning;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            if (mRunning == null) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        String tag = intent.getStringExtra(EXTRA_TAG);
        JobParameters parameters = new JobParameters(tag != null ? tag : getClass().getName());
        if (onStartJob(parameters)) {
            mRunning = parameters;
        } else if (mRunning == null) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRunning != null) {
            JobParameters running = mRunning;
            mRunning = null;
            onStopJob(running);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
