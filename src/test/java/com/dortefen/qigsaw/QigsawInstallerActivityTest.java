package com.dortefen.qigsaw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortefen.jump.FeatureJumpMiddleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DYN-1: a jump to a feature split that is not installed opens the installer page with its title bar. */
@RunWith(RobolectricTestRunner.class)
public class QigsawInstallerActivityTest {

    @Test
    public void middlePageOpensTheInstallerWithItsTitleBar() {
        Intent middle = new Intent(RuntimeEnvironment.getApplication(), FeatureJumpMiddleActivity.class)
                .putExtra(BaseSplitInstallTransitionActivity.MOUDLE_NAME, "WubaTribeFeature");
        FeatureJumpMiddleActivity jump = Robolectric.buildActivity(FeatureJumpMiddleActivity.class, middle).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivityForResult().intent;

        QigsawInstallerActivity installer = Robolectric.buildActivity(QigsawInstallerActivity.class, next).setup().get();
        assertEquals("功能安装", installer.getTitlebarHolder().mTitleTextView.getText().toString());
        assertEquals(View.VISIBLE, installer.getTitlebarHolder().mLeftBtn.getVisibility());
    }
}
