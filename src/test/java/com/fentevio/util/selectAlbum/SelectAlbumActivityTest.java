/*
 * Checks that SelectAlbumActivity hands a picked picture to the album picker's callers and logs
 * it, and that a storage refusal ends with no pick. Both tests build the activity under
 * Robolectric and let the picker it starts run. The picker is driven with the helpers and fake
 * media store of MatisseActivityTest.
 */
package com.fentevio.util.selectAlbum;

import static com.zhihu.matisse.ui.MatisseActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fentevio.util.example.Host;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelectAlbumActivityTest {

    @Test
    public void logsPickedMediaAndOriginalFlag() throws Exception {
        // media() must run before the activity is built, because it fills the media table,
        // registers the provider and grants storage read, so the picker can load at once.
        media();
        SelectAlbumActivity a = Robolectric.buildActivity(SelectAlbumActivity.class).setup().get();
        assertEquals(23, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        MatisseActivity m = loaded(a, 6);
        // Cell 0 is m7, whose date_modified of 7 is the newest, so both the expected file path and
        // the content id are 7.
        pick(m, 0);
        m.originalView.performClick();
        m.applyView.performClick();
        Host.deliver(a, m);
        String log = "";
        // Every log line is joined as tag: msg, so the assertion checks the order of the log calls
        // as well as their text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log += item.tag + ": " + item.msg + "\n";
        }
        String path = path(7).getPath();
        assertTrue(log, log.contains("onSelected: onSelected: pathList=[" + path + "]\nisChecked: onCheck: isChecked=true\n"
                + "Test : Uri: [content://media/external/images/media/7]\nTest : Path: [" + path + "]\n"
                + "OnActivityResult : true\n"));
    }

    @Test
    public void storageRefusalIsNoPick() throws Exception {
        // media() is not called here, so storage read is not granted and the permission stub asks
        // the platform instead of answering at once.
        SelectAlbumActivity a = Robolectric.buildActivity(SelectAlbumActivity.class).setup().get();
        ActivityController<MatisseActivity> m = Host.launchFrom(a);
        // The pause and then resume is what makes the permission stub read the refusal and report
        // it.
        m.pause().resume();
        Host.deliver(a, m.get());
        assertEquals(-1, ShadowLog.getLogs().toString().indexOf("Uri:"));
    }
}
