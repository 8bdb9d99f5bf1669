package com.dortefen.car.majia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CarMajiaSettingActivityTest {

    /** The settings page shows the picture cache in megabytes and opens the about page. */
    @Test
    public void showsThePictureCacheSizeAndOpensAboutUs() throws Exception {
        File images = new File(DiskCacheUtil.getDiskLruCacheDir(RuntimeEnvironment.getApplication()), "images");
        images.mkdirs();
        RandomAccessFile cached = new RandomAccessFile(new File(images, "one.cnt"), "rw");
        cached.setLength(3 * 1024 * 1024 + 40 * 1024);
        cached.close();

        CarMajiaSettingActivity settings = Robolectric.buildActivity(CarMajiaSettingActivity.class).setup().get();
        assertEquals("3.04M", ((TextView) settings.findViewById(R.id.cache_size_tv)).getText().toString());

        settings.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(CarMajiaAboutUsActivity.class.getName(), about.getComponent().getClassName());
    }
}
