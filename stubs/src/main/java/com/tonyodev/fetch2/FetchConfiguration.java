/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which no registry here serves: the settings
 * of a Fetch instance (how many downloads run at once, how often progress is reported).
 */
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    final Context appContext;
    final int concurrentLimit;
    final long progressReportingIntervalMillis;

    private FetchConfiguration(Builder builder) {
        this.appContext = builder.context.getApplicationContext();
        this.concurrentLimit = builder.concurrentLimit;
        this.progressReportingIntervalMillis = builder.progressReportingIntervalMillis;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private long progressReportingIntervalMillis = 2000;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setProgressReportingInterval(long millis) {
            this.progressReportingIntervalMillis = Math.max(0, millis);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
