/*
 * Creates an empty file where the upgrade manager keeps the package for a URL, then has the
 * notification manager report that download as finished. The posted notification's content intent
 * and the direct install helper must both carry the same file-provider content URI. A second
 * authority must map the same file in the same way.
 */
package com.dortefen.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.AppUtil;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Once the upgrade package is downloaded, the notification and the forced update
 * hand it to the installer through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WubaNotificationManagerTest {

    @Test
    public void downloadedPackageOpensTheInstallerThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        String url = "http://app.example/norsafen-9.1.apk";
        // The path comes from the upgrade manager for this URL, so the file name in the expected
        // URI follows from it.
        File apk = new File(UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage).getRealPath(Uri.parse(url)));
        // The file must exist at that path before any URI is built for it.
        apk.createNewFile();
        // For a package named N, the expected URI is the provider authority, then
        // files/upgrade_apk/, then N.
        String expected = "content://com.norsafen.fileprovider/files/upgrade_apk/" + apk.getName();

        new WubaNotificationManager.NotificationManagerBuilder(app).channelID("notice_reminder").channelName("通知提醒")
                .notGroupID("normal_notification").notGroupName("常规通知").appTitle("").ticker("正在下载中...")
                .build().downSuccess(url);
        // The notification is looked up under the id R.layout.menu_update_notification, the id the
        // manager posts it with.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(R.layout.menu_update_notification);
        Intent install = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(expected, install.getData().toString());

        AppUtil.installApk(app, apk);
        assertEquals(expected, shadowOf(app).getNextStartedActivity().getData().toString());
        // the car screens' upgrade asks the same provider under their own authority
        assertEquals("content://com.dortefen.carmajia.fileProvider/files/upgrade_apk/" + apk.getName(),
                FileProvider.getUriForFile(app, "com.dortefen.carmajia.fileProvider", apk).toString());
    }
}
