/*
 * Follows a clipboard command from detection to its dialog. The first test makes the home page the
 * app's current task, puts text with a code between # marks on the clipboard, runs the direct
 * command job by hand, and checks that it starts the command page with a target address built from
 * that code. It then points the page at a local server, waits for the dialog, taps its action, and
 * checks that the linked page opens and the command page finishes. The second test sends the same
 * page a second command of the same type and checks that the open dialog is refilled in place.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.activity.command.DirectCommandActivity;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A command copied to the clipboard is found once home is open and shown in the command dialog. */
@RunWith(RobolectricTestRunner.class)
public class DirectCommandServiceTest {

    @Test
    public void copiedCommandOpensTheCommandDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity manager shadow reports one app task whose base activity is HomeActivity, so
        // the app appears to be showing home when the job runs.
        ActivityManager.RecentTaskInfo home = new ActivityManager.RecentTaskInfo();
        home.baseActivity = new ComponentName(app, HomeActivity.class);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(home);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "快看这辆车#Ab12#"));

        // startDirectCommand only queues a job on the batch service; the next started service
        // intent carries that job.
        PublicService.startDirectCommand(app);
        Intent job = shadowOf(app).getNextStartedService();
        // onHandleIntent runs synchronously on a BatchIntentService host set up by Robolectric, so
        // the activity it starts is already queued when this call returns.
        new DirectCommandService(Robolectric.setupService(BatchIntentService.class)).onHandleIntent(job);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNotNull("the command opened nothing", page);
        assertEquals(DirectCommandActivity.class.getName(), page.getComponent().getClassName());
        // The code Ab12 between the # marks in the clipboard text becomes the last segment of the
        // target address.
        assertEquals("https://i.58.com/Ab12", page.getStringExtra("turl"));

        // the command's host is named in the code: the page asks this machine instead
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(
                "{\"nickName\":\"小王\",\"title\":\"分享了一辆车\",\"subTitle\":\"宝马3系\",\"action\":\"wbmain://jump/core/about\"}"));
        server.start();
        com.dortefen.rx.RxDataManager.prepareNet(new com.dortefen.commoncode.network.rx.RxHttpEngineBuilder(app).build());
        try {
            // Keeps the same /Ab12 code but swaps in the server's address, so the page's request
            // is answered by the queued body.
            page.putExtra("turl", server.url("/Ab12").toString());
            DirectCommandActivity activity = Robolectric.buildActivity(DirectCommandActivity.class, page).setup().get();
            Dialog dialog = null;
            // Polls up to 200 times, 25 ms apart (about 5 seconds), draining the main looper each
            // time, because the answer comes back asynchronously and the dialog appears only after
            // it.
            for (int i = 0; i < 200 && dialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
                Thread.sleep(25);
            }
            assertNotNull("no command dialog", dialog);
            // The dialog title joins the answer's nickName and title fields with nothing between
            // them.
            assertEquals("小王分享了一辆车", ((TextView) dialog.findViewById(R.id.magic_title)).getText().toString());
            // Tapping the action follows the answer's about link, which must reach the next page
            // as the pagetype extra "about".
            dialog.findViewById(R.id.magic_action).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull("打开 opened nothing", opened);
            assertEquals("about", opened.getStringExtra("pagetype"));
            // After the action is taken the command page finishes itself.
            assertTrue(activity.isFinishing());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void secondCommandOfTheSameTypeKeepsThePage() throws Exception {
        // Two answers are queued in order: the first fills the dialog for /Ab12, and the second
        // must replace its contents for /Cd34.
        Application app = RuntimeEnvironment.getApplication();
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(
                "{\"nickName\":\"小王\",\"title\":\"分享了一辆车\",\"subTitle\":\"宝马3系\",\"action\":\"wbmain://jump/core/about\"}"));
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(
                "{\"nickName\":\"小李\",\"title\":\"分享了一辆车\",\"subTitle\":\"奥迪A4\",\"action\":\"wbmain://jump/core/about\"}"));
        server.start();
        com.dortefen.rx.RxDataManager.prepareNet(new com.dortefen.commoncode.network.rx.RxHttpEngineBuilder(app).build());
        try {
            Intent first = new Intent(app, DirectCommandActivity.class).putExtra("type", 1)
                    .putExtra("turl", server.url("/Ab12").toString());
            org.robolectric.android.controller.ActivityController<DirectCommandActivity> controller =
                    Robolectric.buildActivity(DirectCommandActivity.class, first).setup();
            Dialog dialog = null;
            for (int i = 0; i < 200 && dialog == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
                Thread.sleep(25);
            }
            assertNotNull("no command dialog", dialog);

            // newIntent delivers the second command to the same activity instance; copying the
            // first intent keeps type 1, so both commands share a type.
            controller.newIntent(new Intent(first).putExtra("turl", server.url("/Cd34").toString()));
            TextView title = dialog.findViewById(R.id.magic_title);
            // Polls on the title text rather than on the dialog, because the dialog already exists
            // and only its contents change when the second answer arrives.
            for (int i = 0; i < 200 && !title.getText().toString().startsWith("小李"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals("小李分享了一辆车", title.getText().toString());
            assertTrue(dialog.isShowing());
            // After the second command the same dialog is still showing and the activity is not
            // finishing.
            assertTrue(!controller.get().isFinishing());
        } finally {
            server.shutdown();
        }
    }
}
