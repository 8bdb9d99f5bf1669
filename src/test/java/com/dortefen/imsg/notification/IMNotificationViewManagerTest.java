package com.dortefen.imsg.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMNotificationViewManagerTest {

    @Test
    public void foregroundMessageShowsTheBannerInTheAttachedActivity() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMNotificationViewManager.getInstance().attach(activity);
        assertEquals(activity, IMLifeCycleManager.getAttachActivity());

        BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
        aps.title = "车商小王";
        aps.userSource = "二手车";
        aps.hint = "车还在吗？";
        aps.msgTime = System.currentTimeMillis();
        aps.content = MsgCenterJumpPush.createMsgCenterContent();
        IMNotificationViewManager.getInstance().showMessageNotificationView(aps);

        FrameLayout content = activity.findViewById(android.R.id.content);
        TextView nickname = content.findViewById(R.id.nickname_tv);
        assertNotNull(nickname);
        assertEquals("车商小王", nickname.getText().toString());
        assertEquals("车还在吗？", ((TextView) content.findViewById(R.id.content_tv)).getText().toString());
        View banner = (View) nickname.getParent().getParent().getParent();
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        IMNotificationViewManager.getInstance().detach(activity);
    }
}
