/*
 * Stand-in for the Firebase JobDispatcher library (not served by any registry): schedules jobs
 * through a driver.
 * Written from the app's own calls, with plain Android only. A scheduled job runs at once: the
 * driver starts the job's JobService with the action com.firebase.jobdispatcher.ACTION_EXECUTE
 * and the service calls onStartJob.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    static final int SCHEDULE_RESULT_SUCCESS = 0;
    static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;

    private final Driver mDriver;

    public FirebaseJobDispatcher(Driver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Runs the job now; 0 when its service was started, non-zero otherwise. */
    public int schedule(Job job) {
        if (job == null || job.service == null) {
            throw new IllegalArgumentException("A job needs a service");
        }
        return mDriver.schedule(job);
    }
}
