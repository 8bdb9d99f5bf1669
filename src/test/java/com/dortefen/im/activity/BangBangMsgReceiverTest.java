/*
 * Checks that the manifest registers exactly one receiver for the message receiver's class, and
 * that its onReceive runs on an explicit intent without throwing.
 */
package com.dortefen.im.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BangBangMsgReceiverTest {
    @Test
    public void receiverIsRegisteredAndHandlesABroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, BangBangMsgReceiver.class.getName());
        // The query names the component explicitly, so it resolves only if the manifest declares
        // that receiver.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(BangBangMsgReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // Nothing is asserted here; the call only has to return without an exception.
        new BangBangMsgReceiver().onReceive(app, intent);
    }
}
