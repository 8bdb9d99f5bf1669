package com.dortefen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.AppEnv;
import com.dortefen.frame.message.WebResCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * A web view's content:// request for a versioned resource ("<version>.<host>/<path>") is
 * answered from the resource's cache file.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileContentProviderTest {

    @Test
    public void versionedResourceIsReadFromItsCacheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is set before getCacheFile computes any cache path.
        AppEnv.mAppContext = app;
        WubaUri cached = new WubaUri("https://m.example.com/js/app.js");
        cached.appendQueryParameter(WebResCacheManager.PARAM_VERSION, "3");
        try (FileOutputStream out = new FileOutputStream(WebResCacheManager.getCacheFile(cached))) {
            out.write("var cached = 3;".getBytes("UTF-8"));
        }

        ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(
                Uri.parse(WebResCacheManager.CONTENT_PREFIX + "3.m.example.com/js/app.js"), "r");
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            byte[] buffer = new byte[256];
            // read returns -1 at the end of the stream. For a 256-byte buffer it blocks until at
            // least one byte is available, so the loop only stops at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
        }
        assertEquals("var cached = 3;", read.toString("UTF-8"));
    }
}
