/*
 * Exercises the big-picture preview from its two callers. In the first test a publish function
 * menu is docked in a host activity with two picked pictures in the draft. Previewing one starts
 * the preview for a result; the test deselects that picture, goes back, hands the result to the
 * host and reads the last select event the menu sent. In the second test a plain activity starts
 * the preview with three shots. The test deletes the shown shot and presses done, then checks the
 * result code and the paths left.
 */
package com.dortefen.tribe.publish.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.publish.PublishFunctionMenu;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.entity.BaseBean;
import com.dortefen.tribe.publish.photo.ImageInfoBean;
import com.dortefen.tribe.publish.rn.functionmenu.WubaPFM;
import com.dortefen.tribe.publish.tab.FunctionTab;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** The big-picture preview pages the picked pictures; what is let go there is let go in the publish menu. */
@RunWith(RobolectricTestRunner.class)
public class BigPicPreviewActivityTest {

    @Before
    public void setUp() {
        // The app initialises Fresco at start (InitApplication.initCommonData).
        com.facebook.soloader.SoLoader.setInTestMode();
        // Runs after SoLoader is put in test mode, so initialisation does not load native
        // libraries.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * A picked picture as the draft holds it: localPath set and isChecked true.
     */
    private static ImageInfoBean picked(String path) {
        ImageInfoBean bean = new ImageInfoBean();
        bean.localPath = path;
        bean.isChecked = true;
        return bean;
    }

    @Test
    public void publishMenuPreviewLetsAPictureGoAndTheRnPageHearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        WubaTribeInitializer.applicationContext = app;
        // nativeLibraryDir is pointed at the app's cache directory, a directory that exists under
        // Robolectric.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(host);
        host.setContentView(root);
        PFMConfig config = new PFMConfig();
        config.pageType = "publish";
        // The image and changeAlbum entries give the menu its picture tabs.
        config.entrace.addAll(Arrays.asList("image", "changeAlbum"));
        DraftDict draft = new DraftDict();
        // Insertion order counts: a.jpg is the first picture and b.jpg the second, which is why
        // previewing b.jpg shows 2/2.
        draft.video = new LinkedHashMap<String, BaseBean>();
        draft.video.put("/sdcard/a.jpg", picked("/sdcard/a.jpg"));
        draft.video.put("/sdcard/b.jpg", picked("/sdcard/b.jpg"));
        // Keeps only select events; the last one holds the selection after the preview returns.
        final List<WritableMap> sent = new ArrayList<>();
        WubaPFM pfm = WubaPFM.newBuilder(host).setRootView(root).setPFMConfig(config).setDraftDict(draft)
                .setOnSendEventListener((key, params) -> {
                    if ("WBPublishFunctionMenuSelect".equals(key)) {
                        sent.add(params);
                    }
                }).build();
        // Opens the menu on the picture tab, then idles the main looper so posted work has run
        // before the preview is asked for.
        pfm.changeDisplayState(PublishFunctionMenu.STATUS_MIDDLE, FunctionTab.TAB_PIC);
        ShadowLooper.idleMainLooper();

        // as WBPublishFunctionMenuModule.mediaPreview hands it on
        pfm.mediaPreview("image", "/sdcard/b.jpg");
        // The preview is started for a result from the host, so its answer has to come back
        // through the host.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BigPicPreviewActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the very intent the host sent, so the preview gets the same extras.
        BigPicPreviewActivity preview = Robolectric.buildActivity(BigPicPreviewActivity.class, started.intent)
                .setup().get();
        TextView title = preview.findViewById(R.id.tribe_big_pic_title);
        TextView select = preview.findViewById(R.id.tribe_big_pic_select);
        // b.jpg, the second of the two pictures, is shown first.
        assertEquals("2/2", title.getText().toString());
        // Shown as selected because the draft bean has isChecked set.
        assertTrue(select.isSelected());
        // Deselecting b.jpg leaves one picture, so the done button's count drops to 1.
        select.performClick();
        assertEquals("完成(1)", ((TextView) preview.findViewById(R.id.tribe_big_pic_done)).getText().toString());
        // Back rather than done still finishes the preview, and its result carries the
        // deselection.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());

        // Robolectric does not route results between activities on its own, so the preview's code
        // and intent are handed to the host here.
        shadowOf(host).receiveResult(started.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        // The last select event's "video" array holds only a.jpg, the one still picked.
        ReadableArray items = sent.get(sent.size() - 1).getArray("video");
        assertEquals(1, items.size());
        assertEquals("/sdcard/a.jpg", items.getMap(0).getString("localPath"));
    }

    @Test
    public void cameraPreviewHandsBackTheShotsLeftAfterADelete() {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // Three shots, the shown one being 3.jpg, with 5 and true as the last arguments; the
        // caller is a plain Activity, not the publish menu.
        BigPicPreviewActivity.startActivityForResult(camera,
                new ArrayList<>(Arrays.asList("/sdcard/1.jpg", "/sdcard/2.jpg", "/sdcard/3.jpg")), "/sdcard/3.jpg", 5, true);
        Intent started = shadowOf(camera).getNextStartedActivity();

        BigPicPreviewActivity preview = Robolectric.buildActivity(BigPicPreviewActivity.class, started).setup().get();
        TextView title = preview.findViewById(R.id.tribe_big_pic_title);
        // The shown shot is the third of three.
        assertEquals("3/3", title.getText().toString());
        // Deleting the shown shot removes 3.jpg.
        preview.findViewById(R.id.tribe_big_pic_delete).performClick();
        assertEquals("2/2", title.getText().toString());
        TextView done = preview.findViewById(R.id.tribe_big_pic_done);
        assertEquals("完成(4)", done.getText().toString());
        done.performClick();

        assertTrue(preview.isFinishing());
        // Done finishes with result code 10 and the two remaining paths, in their first order,
        // under key_select_list.
        assertEquals(10, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList("/sdcard/1.jpg", "/sdcard/2.jpg"),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("key_select_list"));
    }
}
