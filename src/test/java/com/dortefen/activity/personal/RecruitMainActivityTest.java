package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route core/myrecruitment opens the recruitment center, a web page on the
 * recruitment host's job management titled "我的招聘".
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitMainActivityTest {

    @Test
    public void routeOpensTheRecruitmentCenterPage() {
        Context context = RuntimeEnvironment.getApplication();
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/myrecruitment");
        assertEquals(RecruitMainActivity.class.getName(), intent.getComponent().getClassName());

        RecruitMainActivity activity = Robolectric.buildActivity(RecruitMainActivity.class, intent).setup().get();
        RecruitMainFragment fragment = (RecruitMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RecruitMainFragment");

        assertEquals("我的招聘", fragment.getPageJumpBean().getTitle());
        // The first argument of assertTrue is the failure message, so a failing run prints the
        // actual url.
        assertTrue(fragment.getPageJumpBean().getUrl(), fragment.getPageJumpBean().getUrl().contains("jobmgr"));
    }
}
