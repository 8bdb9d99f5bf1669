/*
 * Checks key-value engines from RxDataManager: a file engine whose values a second engine on the
 * same directory reads back and which drops values once they expire, and a shared-preferences
 * engine that returns booleans, longs and defaults. AppEnv.mAppContext is set before each test.
 */
package com.dortefen.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.commons.AppEnv;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.rx.storage.module.file.StorageFileConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KvStorageTest {

    @Before
    public void setUp() {
        // Set before any engine is created.
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fileValuesSurviveANewEngineAndExpire() throws Exception {
        // Every engine in this test uses the same directory under the app's files dir.
        String dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "search_hot_word/1").getAbsolutePath();
        KvCache.KvCacheEngine engine = RxDataManager.getInstance().createFilePersistent(new StorageFileConfig().setParentDirPath(dir));
        // The async put is run to completion with toBlocking().single() and must report true.
        assertTrue(engine.putStringAsync("hotword", "[\"bmw\",\"audi\"]").toBlocking().single());

        // A fresh engine on the same directory must read what the first wrote, so the value has to
        // be in files.
        KvCache.KvCacheEngine again = RxDataManager.getInstance().createFilePersistent(new StorageFileConfig().setParentDirPath(dir));
        assertEquals("[\"bmw\",\"audi\"]", again.getStringSync("hotword"));
        assertTrue(again.containAsync("hotword").toBlocking().single());

        KvCache.KvCacheEngine expiring = RxDataManager.getInstance().createFilePersistent(
                new StorageFileConfig().setParentDirPath(dir).setExpireTime(1));
        expiring.putStringSync("ad", "x");
        Thread.sleep(20);
        // An expired value reads as null and is no longer contained.
        assertNull(expiring.getStringSync("ad"));
        assertFalse(expiring.containSync("ad"));
    }

    @Test
    public void spValuesKeepTheirTypes() {
        KvCache.KvCacheEngine sp = RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file");
        sp.putBooleanSync("isMIUI", true);
        sp.putLongSync("time", 42L);
        assertTrue(sp.getBooleanSync("isMIUI", false));
        assertEquals(42L, sp.getLongSync("time"));
        // A missing int key reads as -1.
        assertEquals(-1, (int) sp.getIntAsync("absent").toBlocking().single());
    }
}
