/*
 * Stand-in for the Firebase JobDispatcher library (not served by any registry): a job: the
 * JobService class that does its work.
 * Written from the app's own calls, with plain Android only. A scheduled job runs at once: the
 * driver starts the job's JobService with the action com.firebase.jobdispatcher.ACTION_EXECUTE
 * and the service calls onStartJob.
 */
package com.firebase.jobdispatcher;

public final class Job {

    final Class<? extends JobService> service;
    final String tag;

    private Job(Class<? extends JobService> service) {
        this.service = service;
        this.tag = service.getName();
    }

    public static final class Builder {
        private Class<? extends JobService> mService;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Job build() {
            if (mService == null) {
                throw new IllegalStateException("setService was not called");
            }
            return new Job(mService);
        }
    }
}
