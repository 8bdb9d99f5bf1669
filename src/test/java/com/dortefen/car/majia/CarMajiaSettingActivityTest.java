/*
 * Drives the car settings activity. A picture file added to the image disk cache raises the cache
 * size label by its size after a pause and resume. The about-us entry opens the about page, and
 * the user-feedback entry opens the common web page with the feedback site in its protocol.
 */
package com.dortefen.car.majia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil;
import com.dortefen.hybrid.CommonWebActivity;
import com.dortefen.jump.JumpSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class CarMajiaSettingActivityTest {

    /**
     * Reads the label as megabytes by dropping its last character, the unit, and parsing the rest.
     * An empty label counts as 0. A label of 4.04 followed by one unit character gives 4.04.
     */
    private static double megabytes(TextView label) {
        String text = label.getText().toString();
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text.substring(0, text.length() - 1));
    }

    /**
     * setLength makes a file of exactly that size without writing data, so the cache counts those
     * bytes.
     */
    private static void cache(File dir, String name, long bytes) throws Exception {
        RandomAccessFile file = new RandomAccessFile(new File(dir, name), "rw");
        file.setLength(bytes);
        file.close();
    }

    /** The settings page counts newly cached pictures on its next resume and opens the about page. */
    @Test
    public void countsNewlyCachedPicturesOnResumeAndOpensAboutUs() throws Exception {
        // The pictures go into the images folder under the disk cache directory, which is the
        // folder the page measures.
        File images = new File(DiskCacheUtil.getDiskLruCacheDir(RuntimeEnvironment.getApplication()), "images");
        images.mkdirs();
        cache(images, "car-settings-test-1.cnt", 1024 * 1024);
        ActivityController<CarMajiaSettingActivity> controller = Robolectric.buildActivity(CarMajiaSettingActivity.class).setup();
        CarMajiaSettingActivity settings = controller.get();
        TextView size = settings.findViewById(R.id.cache_size_tv);
        // the first reading also empties the RN bundle cache (WubaRNManager.clearBundleCacheAndGetSize)
        controller.pause().resume();
        // The baseline is read after a resume, so the first reading's side effects fall before it
        // and not inside the difference.
        double before = megabytes(size);

        // 3 MB plus 40 KB is 3 + 40/1024 = 3.039 MB.
        cache(images, "car-settings-test-2.cnt", 3 * 1024 * 1024 + 40 * 1024);
        controller.pause().resume();

        // 3.039 MB shows as about 3.04. The 0.011 margin allows for each of the two readings being
        // rounded.
        assertEquals(before + 3.04, megabytes(size), 0.011);

        settings.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(CarMajiaAboutUsActivity.class.getName(), about.getComponent().getClassName());
    }

    /** 用户反馈 opens the feedback page in the common web page (route car/common). */
    @Test
    public void userFeedbackOpensTheFeedbackWebPage() {
        // The internal scheme lets the feedback jump resolve to the common web activity.
        JumpSDK.init(RuntimeEnvironment.getApplication(), new JumpSDK.Config().setInternalScheme("wbmain"));
        CarMajiaSettingActivity settings = Robolectric.buildActivity(CarMajiaSettingActivity.class).setup().get();

        settings.findViewById(R.id.user_callback).performClick();

        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The protocol is the failure message, so a wrong site prints the whole protocol.
        assertTrue(web.getStringExtra("protocol"), web.getStringExtra("protocol").contains("siteId=5704"));
    }
}
