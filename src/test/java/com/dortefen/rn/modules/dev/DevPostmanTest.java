package com.dortefen.rn.modules.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity;
import com.dortefen.rn.RNCommonModuleHandler;
import com.dortefen.rn.RNPartyModulePackage;
import com.dortefen.tribe.publish.album.PicFlowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** RN-4: the dev page's DevPostman.send("IMAGE", image_choose) reaches ImageCmd, which opens the add-image page for request 222 with at most 2 pictures. */
@RunWith(RobolectricTestRunner.class)
public class DevPostmanTest {

    @Test
    public void imageCommandOpensTheAddImagePage() {
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        DevPostman postman = null;
        for (NativeModule module : RNPartyModulePackage.getInstance().attach(5, "195").createNativeModules(context)) {
            if ("DevPostman".equals(module.getName())) {
                postman = (DevPostman) module;
            }
        }
        assertNotNull(postman);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context.onHostResume(activity);
        // the user has allowed the storage that the add-image page asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        final List<Object> answers = new ArrayList<>();
        postman.send(JavaOnlyMap.of("cmd", "IMAGE", "params", JavaOnlyMap.of("key", "image_choose")), new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args[0]);
            }
        });

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(PublishAddImageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(222, started.requestCode);
        PicFlowData flowData = started.intent.getParcelableExtra(AlbumUtils.PIC_FLOW_DATA);
        assertEquals(2, flowData.getMaxImageSize());
        assertEquals(1, answers.size());
        assertEquals("success", answers.get(0));
    }
}
