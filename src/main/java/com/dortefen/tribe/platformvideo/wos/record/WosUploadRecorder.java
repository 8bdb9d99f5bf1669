package com.dortefen.tribe.platformvideo.wos.record;

/**
 * Keeps slice-upload records so an interrupted upload resumes where it stopped.
 */
public interface WosUploadRecorder {
    /**
     * @return the record saved under key, or null
     */
    WosRecordConfig get(String key);

    void set(String key, WosRecordConfig config);

    void delete(String key);
}
