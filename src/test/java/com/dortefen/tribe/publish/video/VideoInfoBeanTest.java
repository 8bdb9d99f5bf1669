/*
 * Calls VideoInfoBean.initDuration with a 3 s to 90 s filter and three lengths given in
 * milliseconds. For each it checks the mm:ss text, the availability flag and the toast message:
 * too long, too short, and exactly the upper bound.
 */
package com.dortefen.tribe.publish.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;

import org.junit.Test;

public class VideoInfoBeanTest {

    @Test
    public void videosOutsideTheLengthBoundsAreRefusedWithTheBoundInTheMessage() {
        CommonVideoSelectBean filter = new CommonVideoSelectBean();
        // Bounds are in milliseconds: 3000 is 3 seconds and 90000 is 1 minute 30 seconds, the
        // figures the messages name.
        filter.minDuration = 3000;
        filter.maxDuration = 90000;

        VideoInfoBean tooLong = new VideoInfoBean();
        tooLong.initDuration(filter, 95000);
        // 95000 ms is 95 seconds, which shows as 01:35.
        assertEquals("01:35", tooLong.duration);
        assertFalse(tooLong.isAvailable);
        assertEquals("时长过长，请选择小于1分30秒的视频", tooLong.toastMsg);

        VideoInfoBean tooShort = new VideoInfoBean();
        tooShort.initDuration(filter, 2000);
        assertFalse(tooShort.isAvailable);
        assertEquals("时长过短，请选择大于3秒的视频", tooShort.toastMsg);

        VideoInfoBean fits = new VideoInfoBean();
        // 90000 equals maxDuration and is accepted, so the upper bound is inclusive and the
        // message is empty.
        fits.initDuration(filter, 90000);
        assertTrue(fits.isAvailable);
        assertEquals("", fits.toastMsg);
    }
}
