package com.dortefen.car.majia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.jump.JumpSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarMajiaJumpUtilsTest {

    @Test
    public void privacyLinkOpensThePrivacyPolicyInTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));

        CarMajiaJumpUtils.Companion.jumpToPrivacyPage(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.dortefen.hybrid.CommonWebActivity", started.getComponent().getClassName());
        assertEquals("https://static.portal.example/ucenter/my/html/privacypolicy.html",
                new JSONObject(started.getStringExtra("protocol")).getString("url"));
    }
}
