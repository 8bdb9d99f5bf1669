package com.dortefen.commoncode.network.monitor;

/**
 * Guards against responses too big to hold in memory: a body over the limit is reported and the
 * request fails instead of filling the heap.
 */
public class OOMReporter {
    public static final long DEFAULT_LIMIT = 10 * 1024 * 1024;

    public interface IReport {
        void onSizeLimitHit(ReportLog report);

        /** Limit in bytes; 0 or less keeps {@link #DEFAULT_LIMIT}. */
        long customResponseSize();
    }

    private final IReport mReport;

    public OOMReporter(IReport report) {
        mReport = report;
    }

    public long limit() {
        long custom = mReport == null ? 0 : mReport.customResponseSize();
        return custom > 0 ? custom : DEFAULT_LIMIT;
    }

    /**
     * Returns true when {@code size} is over the limit (and reports it).
     */
    public boolean check(String url, long size) {
        long limit = limit();
        if (size > limit) {
            if (mReport != null) {
                mReport.onSizeLimitHit(new ReportLog(url, size, limit));
            }
            return true;
        }
        return false;
    }
}
