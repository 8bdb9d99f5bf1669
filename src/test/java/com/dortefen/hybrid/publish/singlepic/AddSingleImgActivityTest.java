/*
 * Drives the single-picture page with one default picture given through its config extra. Clicking
 * a server picture in the horizontal list finishes the page with result code 44. That result
 * carries the picture URL and the config's callback. A built-in picture that cannot be read shows
 * the progress view, then a failure toast, and leaves the page open. A layout check confirms that
 * the default pictures' block fills all four grid columns.
 */
package com.dortefen.hybrid.publish.singlepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricRecyclerView;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;
import com.dortefen.hybrid.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Single picture (head image) page: the default pictures show as the first grid row; a server picture chosen there comes back as the page's result. */
@RunWith(RobolectricTestRunner.class)
public class AddSingleImgActivityTest {

    @Test
    public void chosenServerDefaultPictureIsReturned() throws Exception {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        // The picture's fullPath matches the config's fullPath, and type 0 is used with a remote
        // URL.
        HorizationAdapter.PicItem picture = new HorizationAdapter.PicItem();
        picture.imgPath = "https://pic.example/head.jpg";
        picture.picType = 0;
        picture.fullPath = "9224";
        AddSingleImgConfig config = new AddSingleImgConfig();
        config.callback = "onHead";
        config.fullPath = "9224";
        config.defaultImgArr.add(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSingleImgActivity.class);
        intent.putExtra(AddSingleImgActivity.INTENT_EXTRA_KEY_CONFIG, config);
        AddSingleImgActivity activity = Robolectric.buildActivity(AddSingleImgActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        HorizontalListView defaults = activity.findViewById(R.id.horization_list_view);
        assertNotNull(defaults);
        // This clicks position 0 with id 0, which is the only default picture.
        defaults.performItemClick(defaults, 0, 0);
        // The page finishes only after its handling completes, so the test waits up to 5 seconds.
        // It sleeps 20 ms and drains the main looper on each round.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(44, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Both the remote path and the origin path carry the same URL that was configured.
        assertEquals("https://pic.example/head.jpg", result.getStringExtra(AddSingleImgActivity.RESULT_EXTRA_KEY_REMOTE_PATH));
        assertEquals("https://pic.example/head.jpg", result.getStringExtra(AddSingleImgActivity.RESULT_EXTRA_KEY_ORIGIN_PATH));
        // The callback name comes back unchanged from the config.
        assertEquals("onHead", result.getStringExtra(AddSingleImgActivity.RESULT_EXTRA_KEY_CALLBACK));
    }

    @Test
    public void failedDefaultPictureLeavesThePickerUsable() throws Exception {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        HorizationAdapter.PicItem picture = new HorizationAdapter.PicItem();
        // a built-in picture whose resource cannot be read
        picture.imgPath = "res:///0";
        picture.picType = 1;
        picture.fullPath = "9224";
        AddSingleImgConfig config = new AddSingleImgConfig();
        config.callback = "onHead";
        config.fullPath = "9224";
        config.defaultImgArr.add(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSingleImgActivity.class);
        intent.putExtra(AddSingleImgActivity.INTENT_EXTRA_KEY_CONFIG, config);
        AddSingleImgActivity activity = Robolectric.buildActivity(AddSingleImgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        HorizontalListView defaults = activity.findViewById(R.id.horization_list_view);
        defaults.performItemClick(defaults, 0, 0);
        View loading = activity.findViewById(R.id.progress);
        // Progress is visible right after the click, before any queued work has run.
        assertEquals(View.VISIBLE, loading.getVisibility());
        long end = System.currentTimeMillis() + 5000;
        // The loop waits up to 5 seconds for the failure toast, draining the main looper between
        // sleeps.
        while (!"上传失败,请重试".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        // After the failure the progress view is hidden again and the page stays open, so another
        // picture can still be picked.
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** The page asks for four columns after its grid has rows: the default pictures' block then spans all four. */
    @Test
    public void defaultPicturesSpanTheFourColumns() {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        HorizationAdapter.PicItem picture = new HorizationAdapter.PicItem();
        picture.imgPath = "https://pic.example/head.jpg";
        AddSingleImgConfig config = new AddSingleImgConfig();
        config.defaultImgArr.add(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSingleImgActivity.class);
        intent.putExtra(AddSingleImgActivity.INTENT_EXTRA_KEY_CONFIG, config);
        AddSingleImgActivity activity = Robolectric.buildActivity(AddSingleImgActivity.class, intent).setup().get();
        // Idling lets the posted column request apply to rows that already exist.
        shadowOf(Looper.getMainLooper()).idle();

        AsymmetricRecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The grid's first row is the default pictures' block, and it holds a single child.
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        assertEquals(1, row.getChildCount());
        // The block spans four column widths plus the three gaps between them; for example,
        // columns of 100 with spacing 8 give 4·100 + 3·8 = 424.
        assertEquals(4 * grid.getColumnWidth() + 3 * grid.getRequestedHorizontalSpacing(),
                row.getChildAt(0).getLayoutParams().width);
    }
}
