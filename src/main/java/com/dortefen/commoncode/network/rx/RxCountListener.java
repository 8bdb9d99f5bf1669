package com.dortefen.commoncode.network.rx;

/**
 * Progress of a request body being sent and of a response body being read.
 */
public interface RxCountListener {
    void onUploadChange(long uploadBytes, long totalBytes);

    void onDownloadChange(long downloadBytes, long totalBytes);

    /**
     * Empty callbacks, so a listener overrides only what it needs.
     */
    class RxSimpleCountListenerAdapter implements RxCountListener {
        @Override
        public void onUploadChange(long uploadBytes, long totalBytes) {
        }

        @Override
        public void onDownloadChange(long downloadBytes, long totalBytes) {
        }
    }

    /**
     * Download progress in whole percent, reported once per change of the percentage.
     */
    abstract class RxSimpleProgressListener extends RxSimpleCountListenerAdapter {
        private int mLastProgress = -1;

        @Override
        public void onDownloadChange(long downloadBytes, long totalBytes) {
            if (totalBytes <= 0) {
                return;
            }
            int progress = (int) (downloadBytes * 100 / totalBytes);
            if (progress != mLastProgress) {
                mLastProgress = progress;
                onDownloadProgress(progress);
            }
        }

        /**
         * Called with the new percentage; subclasses override it and may call it through super.
         */
        public void onDownloadProgress(int progress) {
        }
    }
}
