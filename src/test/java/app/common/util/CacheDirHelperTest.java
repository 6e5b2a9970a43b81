/*
 * Checks two CacheDirHelper behaviours under Robolectric: the click check, driven by the system
 * clock, and creating and emptying folders under external storage.
 */
package app.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheDirHelperTest {

    @Test
    public void clickTooSoonAfterTheLastAllowedOneIsRefused() {
        // A tap 400 ms after an allowed one is refused and one at 600 ms passes, so the minimum
        // gap lies above 400 and at most 600 ms. The refused tap does not restart the wait;
        // otherwise the third tap would be only 200 ms after it.
        SystemClock.setCurrentTimeMillis(100_000_000);
        assertTrue(CacheDirHelper.isClickAllowed());
        SystemClock.setCurrentTimeMillis(100_000_400);
        assertFalse(CacheDirHelper.isClickAllowed());
        SystemClock.setCurrentTimeMillis(100_000_600);
        assertTrue(CacheDirHelper.isClickAllowed());
    }

    @Test
    public void foldersAreMadeAndEmptied() throws Exception {
        String path = CacheDirHelper.getDirPath("a/b");
        // The path is the folder under external storage with a trailing separator, and the call
        // also creates the folder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "a/b").getPath() + File.separator, path);
        assertTrue(new File(path).isDirectory());

        File dir = new File(path);
        new File(dir, "x").createNewFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/y").createNewFile();
        // Files and nested folders with their contents are removed, but the folder itself stays.
        CacheDirHelper.clearDir(dir);
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[0], dir.list());
    }
}
