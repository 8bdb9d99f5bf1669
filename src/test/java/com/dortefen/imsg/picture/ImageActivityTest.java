package com.dortefen.imsg.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.im.model.IMImageStatusBean;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.view.AlbumViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    private static ImageInfoWrapper remote(String url) {
        ImageInfoWrapper info = new ImageInfoWrapper();
        info.mUrl = url;
        info.mWidth = "4000";
        info.mHeight = "3000";
        return info;
    }

    @Test
    public void originAskedForOnABigImageIsRememberedForTheNextPreview() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        ArrayList<ImageInfoWrapper> images = new ArrayList<>();
        images.add(remote("https://pic.example.test/a.jpg"));
        images.add(remote("https://pic.example.test/b.jpg"));
        Intent intent = new Intent(app, ImageActivity.class);
        intent.putParcelableArrayListExtra("com.android.gmacs.msg.view.IMAGE_INFO", images);
        intent.putExtra("com.android.gmacs.msg.view.IMAGE_INDEX", 0);

        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        ImageActivity activity = controller.get();
        AlbumViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The current page is built first.
        android.widget.TextView check = pager.getChildAt(0).findViewById(R.id.photo_text);
        assertEquals(activity.getString(R.string.im_chat_big_image_check), check.getText().toString());
        check.performClick();
        assertEquals(activity.getString(R.string.im_chat_big_image_loading), check.getText().toString());

        // Back on another page than the entry one closes without the zoom-out.
        pager.setCurrentItem(1);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        IMImageStatusBean saved = PrivatePreferencesUtils.getBean(app, "IMImageStatusBean", IMImageStatusBean.class);
        assertTrue(saved.map.containsKey("https://pic.example.test/a.jpg"));
        assertFalse(saved.map.containsKey("https://pic.example.test/b.jpg"));
    }
}
