/*
 * Registers CoinTaskReceiver on a plain activity and sends broadcasts with action
 * share_coin_shop_ation carrying a task id, message, task name and toast text. After each send the
 * main looper is idled so the receiver runs. A null toast must show no dialog; a real toast must
 * show a CoinFlowDialog with the message and tip, and unRegister must close it. The second test
 * repeats the positive case with Robolectric's check of receiver export flags switched on.
 */
package com.dortefen.activity.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A coin broadcast shows the coin popup over the registered page; one missing text shows
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTaskReceiverTest {

    /**
     * Only task_toast varies between calls; the task id, message and name are fixed.
     */
    private static Intent coinBroadcast(String toast) {
        Intent intent = new Intent("share_coin_shop_ation");
        intent.putExtra("taskid", "53");
        intent.putExtra("msg", "+10金币");
        intent.putExtra("task_name", "分享新闻");
        intent.putExtra("task_toast", toast);
        return intent;
    }

    @Test
    public void coinBroadcastShowsThePopupOverThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoinTaskReceiver receiver = new CoinTaskReceiver();
        receiver.register(activity);

        // A null toast: the test expects that no dialog is shown at all.
        activity.sendBroadcast(coinBroadcast(null));
        // Broadcasts are delivered through the main looper; idling it runs onReceive before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        activity.sendBroadcast(coinBroadcast("每天最多3次"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CoinFlowDialog);
        assertTrue(dialog.isShowing());
        assertEquals("+10金币", ((TextView) dialog.findViewById(R.id.coin_increase_num)).getText().toString());
        assertEquals("每天最多3次", ((TextView) dialog.findViewById(R.id.friendly_tip)).getText().toString());

        receiver.unRegister(activity);
        // unRegister is expected to dismiss the dialog shown over the page.
        assertTrue(!dialog.isShowing());
    }

    /** On Android 14, which asks a receiver to say whether other apps may reach it, the popup still shows. */
    @Test
    public void coinPopupShowsOnAndroid14() {
        // Makes Robolectric validate that registerReceiver is given an export flag. It is cleared
        // in finally so other tests run without the check even if this one fails.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            CoinTaskReceiver receiver = new CoinTaskReceiver();
            receiver.register(activity);
            activity.sendBroadcast(coinBroadcast("每天最多3次"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof CoinFlowDialog);
            receiver.unRegister(activity);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
