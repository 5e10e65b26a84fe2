/*
 * Stand-in for the Firebase JobDispatcher library (not served by any registry): what a running job
 * is told about itself.
 * Written from the app's own calls, with plain Android only. A scheduled job runs at once: the
 * driver starts the job's JobService with the action com.firebase.jobdispatcher.ACTION_EXECUTE
 * and the service calls onStartJob.
 */
package com.firebase.jobdispatcher;

public final class JobParameters {

    final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }
}
