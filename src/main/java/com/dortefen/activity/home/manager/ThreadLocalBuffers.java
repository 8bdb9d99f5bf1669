package com.dortefen.activity.home.manager;

/**
 * One decode buffer per thread for BitmapFactory.Options#inTempStorage, so decoding icons does not
 * allocate a new buffer each time.
 */
public final class ThreadLocalBuffers {

    private static final int BITMAP_ALLOCATION_BUFFER_SIZE = 16 * 1024;

    private static final ThreadLocal<byte[]> BITMAP_ALLOCATION_BUFFER = new ThreadLocal<byte[]>() {
        @Override
        protected byte[] initialValue() {
            return new byte[BITMAP_ALLOCATION_BUFFER_SIZE];
        }
    };

    private ThreadLocalBuffers() {
    }

    public static byte[] getBitmapAllocationBuffer() {
        return BITMAP_ALLOCATION_BUFFER.get();
    }
}
