/*
 * Builds the publish function menu with WubaPFM's builder inside a plain AppCompatActivity,
 * docking it into a CoordinatorLayout root. Each test registers the logger and action-log
 * services, sets WubaTribeInitializer.applicationContext and points nativeLibraryDir at the cache
 * directory before building. It then calls changeDisplayState and idles the main looper, so posted
 * view work has run before any assertion. The first test checks the docked menu's tabs, pager and
 * state, and that onDestroy brings the state to 0. The second starts an upload for a draft video
 * that already has a server URL and reads the last state event sent.
 */
package com.dortefen.tribe.publish.rn.functionmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.publish.PublishFunctionMenu;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.entity.BaseBean;
import com.dortefen.tribe.publish.photo.AddImageFragment;
import com.dortefen.tribe.publish.tab.FunctionTab;
import com.dortefen.tribe.publish.tab.PublishFunctionBar;
import com.dortefen.tribe.publish.video.VideoInfoBean;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** The RN publish page docks the function menu; the config's entries make its tabs. */
@RunWith(RobolectricTestRunner.class)
public class WubaPFMTest {

    @Test
    public void menuIsDockedWithConfiguredTabsAndOpensOnTheAskedTab() {
        Application app = RuntimeEnvironment.getApplication();
        // As the host registers them at start (WubaInitializer).
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        WubaTribeInitializer.applicationContext = app;
        // Pointed at the app's cache directory, which exists under Robolectric.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        activity.setContentView(root);
        PFMConfig config = new PFMConfig();
        config.pageType = "publish";
        // Two entries, and the bar ends with one more tab after them.
        config.entrace.addAll(Arrays.asList("image", "changeAlbum"));

        WubaPFM pfm = WubaPFM.newBuilder(activity).setRootView(root).setPFMConfig(config)
                .setDraftDict(new DraftDict()).build();
        // TAB_PIC is asked for; the idle lets posted work finish before the menu is looked up.
        pfm.changeDisplayState(PublishFunctionMenu.STATUS_MIDDLE, FunctionTab.TAB_PIC);
        ShadowLooper.idleMainLooper();

        // Found under the root, so build() attached the menu there.
        PublishFunctionMenu menu = root.findViewById(R.id.publish_function_menu);
        assertNotNull(menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // getState reports the state passed to changeDisplayState.
        assertEquals(PublishFunctionMenu.STATUS_MIDDLE, pfm.getState());
        PublishFunctionBar bar = menu.findViewById(R.id.publish_menu_bar);
        // picture tab, album tab, then the keyboard tab
        assertEquals(3, bar.getTabs().size());
        // The image entry yields a tab of type TAB_CAMERA at index 0.
        assertEquals(FunctionTab.TAB_CAMERA, bar.getTabs().get(0).mTabType);
        // Asking for TAB_PIC checks the tab at index 1, and the pager moves to item 1 to match.
        assertTrue(bar.getTabs().get(1).mIsChecked);
        ViewPager pager = menu.findViewById(R.id.publish_menu_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // Tab 0's page is an AddImageFragment.
        assertTrue(bar.getTabs().get(0).mPager instanceof AddImageFragment);

        pfm.onDestroy();
        // After onDestroy the state reads 0.
        assertEquals(0, pfm.getState());
    }

    @Test
    public void uploadOfAnAlreadyUploadedVideoKeepsItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        WubaTribeInitializer.applicationContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // READ_EXTERNAL_STORAGE is granted before the video tab is opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        activity.setContentView(root);
        PFMConfig config = new PFMConfig();
        config.pageType = "publish";
        // Only the video entry is configured; TAB_VIDEO is opened below.
        config.entrace.add("video");
        // the post being edited already holds its video
        VideoInfoBean video = new VideoInfoBean();
        video.localPath = "/sdcard/v.mp4";
        video.serverUrl = "http://cdn/v.mp4";
        DraftDict draft = new DraftDict();
        draft.video = new LinkedHashMap<String, BaseBean>();
        // Keyed by local path, like the picture drafts.
        draft.video.put(video.localPath, video);
        final List<WritableMap> states = new ArrayList<>();
        // Keeps only update-state events; the last one is checked after startToUpload.
        WubaPFM pfm = WubaPFM.newBuilder(activity).setRootView(root).setPFMConfig(config).setDraftDict(draft)
                .setOnSendEventListener((key, params) -> {
                    if ("WBPublishFunctionMenuUpdateState".equals(key)) {
                        states.add(params);
                    }
                }).build();
        pfm.changeDisplayState(PublishFunctionMenu.STATUS_MIDDLE, FunctionTab.TAB_VIDEO);
        ShadowLooper.idleMainLooper();

        // The draft video already carries serverUrl, and the test expects the last update to
        // report that address rather than a new one.
        pfm.startToUpload();

        WritableMap state = states.get(states.size() - 1);
        // The last update reports state 2 and the serverUrl set above.
        assertEquals(2, state.getInt("state"));
        assertEquals("http://cdn/v.mp4", state.getArray("video").getMap(0).getString("serverUrl"));
        pfm.onDestroy();
    }
}
