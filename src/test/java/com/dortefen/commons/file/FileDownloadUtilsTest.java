package com.dortefen.commons.file;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The voice note's record folder (not made yet on a fresh start) reports the free space of the storage that will hold it. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadUtilsTest {

    @Test
    public void missingRecordFolderReportsItsStoragesFreeSpace() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a 1 GB storage with 400 MB free, in blocks of 4 KB
        ShadowStatFs.registerStats(context.getExternalCacheDir(), 1024 * 256, 400 * 256, 400 * 256);
        FileDownloadUtils record = new FileDownloadUtils(context, FileDownloadUtils.DiskType.External, "wuba/record");
        assertEquals(400, record.getSDFreeSize());
    }
}
