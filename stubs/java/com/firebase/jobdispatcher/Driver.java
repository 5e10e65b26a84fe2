/*
 * Stand-in for the Firebase JobDispatcher library (not served by any registry): the way jobs reach
 * the system.
 * Written from the app's own calls, with plain Android only. A scheduled job runs at once: the
 * driver starts the job's JobService with the action com.firebase.jobdispatcher.ACTION_EXECUTE
 * and the service calls onStartJob.
 */
package com.firebase.jobdispatcher;

public abstract class Driver {

    Driver() {
    }

    /** Hands the job to the system; returns FirebaseJobDispatcher's result code. */
    abstract int schedule(Job job);
}
