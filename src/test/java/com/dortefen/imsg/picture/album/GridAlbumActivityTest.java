/*
 * Starts the grid album with two selected paths, one to a real file and one to a file never
 * created, with the original flag off. It launches the browse page for a result, toggles the
 * original flag there and sends, then feeds the browse result back into the grid. The grid must
 * finish with a result that holds only the existing file, with the original flag on and the send
 * flag set.
 */
package com.dortefen.imsg.picture.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridAlbumActivityTest {

    @Test
    public void originChosenInBrowseIsSentBackWithTheSelectionAndDeletedFilesDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        File kept = new File(app.getCacheDir(), "a.jpg");
        FileOutputStream out = new FileOutputStream(kept);
        // Three bytes are enough to make the file exist on disk.
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Only a path; no file is ever written there.
        String gone = new File(app.getCacheDir(), "deleted.jpg").getAbsolutePath();
        ArrayList<String> selected = new ArrayList<>();
        selected.add(kept.getAbsolutePath());
        selected.add(gone);
        Intent start = new Intent(app, GridAlbumActivity.class);
        start.putStringArrayListExtra("picselect", selected);
        start.putExtra("originpic", false);
        GridAlbumActivity grid = Robolectric.buildActivity(GridAlbumActivity.class, start).setup().get();
        // Before sending, the count shows both paths, the missing one included.
        assertEquals("2", ((android.widget.TextView) grid.findViewById(R.id.tv_send_count)).getText().toString());

        // The browse page toggles the original flag and asks for sending.
        PhotoBrowseActivity.launchForResult(grid, selected, false, 0, 4097, "所有照片");
        // The browse launch is recorded on the grid's shadow, and the same intent builds the
        // browse page.
        Intent toBrowse = shadowOf(grid).getNextStartedActivity();
        PhotoBrowseActivity browse = Robolectric.buildActivity(PhotoBrowseActivity.class, toBrowse).setup().get();
        browse.findViewById(R.id.previous_image_container).performClick();
        browse.findViewById(R.id.rl_send).performClick();
        // Sending from the browse page sets RESULT_OK with a result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
        // receiveResult matches the started intent and hands the browse result to the grid as its
        // activity result.
        shadowOf(grid).receiveResult(toBrowse, Activity.RESULT_OK, shadowOf(browse).getResultIntent());

        assertTrue(grid.isFinishing());
        Intent result = shadowOf(grid).getResultIntent();
        ImageUrlsWrapper sent = result.getParcelableExtra("selected_img_data");
        // Two paths were selected but one is sent, because the deleted file is dropped.
        assertEquals(1, sent.mList.size());
        assertEquals(kept.getAbsolutePath(), sent.mList.get(0));
        // The original flag is true although the grid started with false, so it came from the
        // browse page.
        assertTrue(result.getBooleanExtra("originpic", false));
        assertTrue(result.getBooleanExtra("picsend", false));
    }
}
