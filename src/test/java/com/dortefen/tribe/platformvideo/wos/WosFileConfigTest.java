package com.dortefen.tribe.platformvideo.wos;

import static org.junit.Assert.assertEquals;

import com.dortefen.tribe.platformvideo.wos.upload.FileConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A file to upload is hashed and named by its content; the upload URL is filled from the
 * WOS config, and each slice of a large file is hashed on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WosFileConfigTest {

    @Test
    public void uploadUrlNamesFileByContentHashAndSlicesHashSeparately() throws Exception {
        File file = File.createTempFile("clip", ".MP4");
        file.deleteOnExit();
        Files.write(file.toPath(), "abcdef".getBytes(StandardCharsets.UTF_8));

        WosConfig wosConfig = new WosConfig.Builder()
                .appId("app1")
                .bucket("video")
                .uploadServer("http://127.0.0.1:1/%s/%s/%s")
                .build();
        FileConfig config = new FileConfig.Builder().wosConfig(wosConfig).file(file)
                .sliceSize(800 * 1024).build();

        // sha1("abcdef")
        String sha1 = "1f8ac10f23c5b5bc1167bda84b833e5c057a77d2";
        assertEquals(sha1 + ".mp4", config.uniqueName());
        assertEquals("http://127.0.0.1:1/app1/video/" + sha1 + ".mp4", config.uploadUrl());
        assertEquals(1024 * 1024, config.sliceSize);

        // slices "abcd" and "ef"
        assertEquals(2, Utils.fileSlicesSha1(4, file).size());
        assertEquals("81fe8bfe87576c3ecb22426f8e57847382917acf",
                Utils.fileSlicesSha1(4, file).get(0));
    }
}
