/*
 * Serves the media store from an in-memory SQLite table through a test content provider. It then
 * asks PhotoCollectionHelper for the first page of one folder and checks that only that folder's
 * picture comes back. The helper hands its page over through an Rx observable, so the test
 * subscribes and then idles the main looper in a bounded wait until the page arrives.
 */
package com.dortefen.car.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import rx.functions.Action1;

/** The album page lists the pictures and videos of the folder the user picked. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCollectionHelperTest {

    /** The media store, as a table of the phone's files. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Shared by the test and the provider: the test creates and fills it before registering
         * the provider, and every query reads from it.
         */
        static SQLiteDatabase db;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every URI reads the same files table, with the helper's projection, selection,
            // arguments and sort order applied as given and no grouping.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedFolderListsOnlyItsOwnPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null path opens an in-memory database, so each run starts from an empty table.
        MediaFiles.db = SQLiteDatabase.create(null);
        MediaFiles.db.execSQL("create table files (_data text, bucket_display_name text, _id integer,"
                + " duration integer, _size integer, media_type integer, datetaken integer)");
        // Two pictures in different folders; only car1.jpg belongs to the folder asked for below.
        String[][] pictures = {{"car1.jpg", "Tom's"}, {"car2.jpg", "WeiXin"}};
        for (String[] picture : pictures) {
            File file = new File(app.getCacheDir(), picture[0]);
            // Each row's _data path points at a real, empty file in the cache directory.
            new FileOutputStream(file).close();
            // Values in column order: path, folder name, _id 1, duration 0, size 10, media_type 1
            // (the MediaStore image type) and datetaken 0. Both rows share _id 1.
            MediaFiles.db.execSQL("insert into files values (?, ?, 1, 0, 10, 1, 0)",
                    new Object[]{file.getAbsolutePath(), picture[1]});
        }
        // Registering under MediaStore.AUTHORITY sends the helper's media-store queries to
        // MediaFiles.
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);

        // The one-slot array lets the anonymous subscriber hand the page back to the test method.
        final PicFolderItem[] page = new PicFolderItem[1];
        PhotoCollectionHelper.loadAlbumsMediasByPage("Tom's", 0).subscribe(new Action1<PicFolderItem>() {
            @Override
            public void call(PicFolderItem item) {
                page[0] = item;
            }
        });
        // Waits up to 200 rounds of 25 ms, about 5 s, and idles the main looper each round so that
        // work posted to it can run.
        for (int i = 0; i < 200 && page[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("no page", page[0]);
        // Of the two rows, only the Tom's one matches, which gives a single image path.
        assertEquals(1, page[0].imagePathList.size());
        assertEquals(new File(app.getCacheDir(), "car1.jpg").getAbsolutePath(), page[0].imagePathList.get(0).getPath());
    }
}
