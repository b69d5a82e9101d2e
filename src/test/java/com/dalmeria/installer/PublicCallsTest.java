/*
 * Robolectric tests for static entry points. They cover StorageUtil's size formatting and asset
 * listing, ObbCopier's map from file names to archive entries, and whether the exit and shutdown
 * helpers queue work on the main looper.
 */
package com.dalmeria.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.e.i;

import android.app.Application;
import android.os.Looper;

import com.zenbevio.exit.ExitHelper;
import com.zenbevio.shutdown.ShutdownHelper;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /**
     * The bundled obb's path under the app's assets, built from the path it has under external
     * storage.
     */
    static final String OBB = "sdcard/" + WelcomeActivityTest.OBB;
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void formatSizeAcrossItsRanges() {
        assertEquals("0B", StorageUtil.formatSize(0));
        assertEquals("1023B", StorageUtil.formatSize(1023));
        assertEquals("1.0K", StorageUtil.formatSize(1024));
        assertEquals("1024.0K", StorageUtil.formatSize(1048575));
        assertEquals("1.0M", StorageUtil.formatSize(1048576));
        assertEquals("1024.0M", StorageUtil.formatSize(1073741823));
        assertEquals("1.0G", StorageUtil.formatSize(1073741824));
    }

    @Test
    public void refreshAssetsListsTheBundledFilesOnce() {
        StorageUtil.refreshAssets(app);
        // The second call still leaves one entry, so a repeat does not append duplicates to the
        // static list.
        StorageUtil.refreshAssets(app);
        assertEquals(Arrays.asList(OBB), StorageUtil.assetFiles);
    }

    @Test
    public void collectSdcardFilesMapsNamesToEntries() {
        Map files = ObbCopier.collectSdcardFiles(app);
        assertEquals(1, files.size());
        // Keys are bare file names. Each value's h() gives the path inside the app's archive,
        // which starts with assets/.
        assertEquals("assets/" + OBB, ((i) files.get("main.1.com.dalmeria.game.obb")).h());
    }

    // Never idle the looper here: the pending task ends the process.
    @Test
    public void exitHelperLeavesATaskPending() {
        // Checking for idle first proves that init queued the task below.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        ExitHelper.init(app);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void shutdownHelperLeavesATaskPending() {
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        ShutdownHelper.init(app);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
