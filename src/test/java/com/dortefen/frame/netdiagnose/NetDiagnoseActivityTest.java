/*
 * Follows a failed hybrid page into the network diagnosis. A wbmain jump protocol opens
 * CommonWebActivity for an address, and its diagnose button starts NetDiagnoseActivity. The upload
 * button there starts UploadErrLogService with the address shown on screen. JumpSDK and Hybrid are
 * set up first so the protocol string can be turned into an intent.
 */
package com.dortefen.frame.netdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.application.SampleConfig;
import com.dortefen.basicbusiness.R;
import com.dortefen.hybrid.CommonWebActivity;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The diagnose button of a failed hybrid page opens the app's diagnosis page (the Hybrid
 * feedback page) for that address, which shows it and hands the report to the upload service.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnoseActivityTest {

    @Test
    public void diagnoseButtonOfAHybridPageOpensTheDiagnosisForItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // The scheme set here is the one the protocol below begins with.
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        Hybrid.with(app, new SampleConfig());
        // Uri.encode escapes the JSON so it travels as a single query parameter.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/common?params="
                + Uri.encode("{\"url\":\"https://m.example.com/fails\",\"title\":\"页\"}"));
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The page's web fragment is found under its TAG constant.
        CommonWebFragment fragment = (CommonWebFragment) page.getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);

        // This button id comes from the mainframe resources, while the diagnosis page's ids come
        // from basicbusiness.
        fragment.getView().findViewById(com.dortefen.mainframe.R.id.net_diagnose_btn).performClick();
        Intent diagnose = shadowOf(page).getNextStartedActivity();
        assertNotNull(diagnose);
        assertEquals(NetDiagnoseActivity.class.getName(), diagnose.getComponent().getClassName());

        NetDiagnoseActivity activity = Robolectric.buildActivity(NetDiagnoseActivity.class, diagnose).setup().get();
        String url = ((TextView) activity.findViewById(R.id.err_url)).getText().toString();
        assertEquals("https://m.example.com/fails", url.replaceAll("\\?.*", ""));
        activity.findViewById(R.id.upload_log_btn).performClick();
        Intent upload = shadowOf(app).getNextStartedService();
        // Other services may have been started first; each call takes the next one, and null means
        // none are left.
        while (upload != null && !UploadErrLogService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertNotNull(upload);
        // The report carries the address exactly as shown, query included.
        assertEquals(url, ((UploadLogBean) upload.getSerializableExtra("extra_upload_log_bean")).errUrl);
    }
}
