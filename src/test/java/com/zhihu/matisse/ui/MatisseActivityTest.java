/*
 * Drives the album picker under Robolectric against a fake media store. media() builds an
 * in-memory SQLite table of seven files, which the Media provider serves to the activity's
 * loaders. Helpers launch the picker from a host activity, poll until the grid shows an expected
 * number of cells, and bind single cells off-screen to tap their check marks. The tests check the
 * folder list, the selection limits and their toasts, the camera cell, folder switching after a
 * new row appears, and the codes and paths the host is answered with.
 */
package com.zhihu.matisse.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import app.media.picker.internal.ui.MediaAdapter;

import com.alibaba.fastjson.JSON;
import com.fentevio.util.R;
import com.fentevio.util.camera.CameraActivity;
import com.fentevio.util.example.Host;
import com.hjq.permissions.Permission;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MatisseActivityTest {
    /**
     * Static because the provider instance that Robolectric creates reads it; media() replaces it
     * for each test.
     */
    static SQLiteDatabase db;
    Host host = new Host().start();

    /** The device's media store: pictures in folders A and B (m3 is 6 MB), a video, a text file. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            if (u.getPathSegments().size() > 3) { s = "_id=?"; a = new String[]{u.getLastPathSegment()}; }
            return db.query("f", p, s, a, null, null, o);
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        media();
    }

    public static void media() throws Exception {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table f(_id integer primary key, bucket_id int, bucket_display_name, mime_type, _size, date_modified, _data)");
        String[] rows = {"A image/jpeg 9", "A image/png 9", "A image/jpeg 6291456", "B image/jpeg 9", "B video/mp4 9", "B text/plain 9", "A image/jpeg 9"};
        for (int i = 1; i <= rows.length; i++) {
            String[] r = rows[i - 1].split(" ");
            Files.write(path(i).toPath(), new byte[Integer.parseInt(r[2])]);
            // Each row gets _id i and date_modified i, so a later row is newer. bucket_id is the
            // folder letter's hashCode, shared by all rows of one folder. Row 3 writes 6291456
            // bytes, which is 6 MB.
            db.execSQL("insert into f values(?,?,?,?,?,?,?)", new Object[]{i, r[0].hashCode(), r[0], r[1], r[2], i, path(i)});
        }
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.READ_EXTERNAL_STORAGE);
    }

    public static File path(int i) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "m" + i);
    }

    public static MatisseActivity loaded(Activity parent, int cells) throws Exception {
        MatisseActivity m = Host.<MatisseActivity>launchFrom(parent).get();
        await(m, cells);
        return m;
    }

    static void await(MatisseActivity m, int cells) throws InterruptedException {
        // Loading finishes off the main thread, so this sleeps 10 ms and drains the main looper up
        // to 500 times, about five seconds. It then asserts, so a timeout fails showing the count
        // that was reached.
        for (int i = 0; i < 500 && m.mediaAdapter.getItemCount() != cells; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(cells, m.mediaAdapter.getItemCount());
    }

    // 网格中第 pos 格（所在文件夹的顺序：日期新的在前）
    public static View cell(MatisseActivity m, int pos) {
        // Binds a fresh holder under a throwaway parent instead of reading the laid-out list, so
        // any position can be tapped without scrolling.
        MediaAdapter.Holder h = m.mediaAdapter.createViewHolder(new FrameLayout(m), 0);
        m.mediaAdapter.bindViewHolder(h, pos);
        return h.itemView;
    }

    public static TextView check(MatisseActivity m, int pos) {
        return cell(m, pos).findViewById(R.id.tv_check);
    }

    public static void pick(MatisseActivity m, int... cells) {
        // Taps in the order given; that order sets the selection order and so the order of the
        // answered paths.
        for (int c : cells) check(m, c).performClick();
    }

    void fetch() throws Exception {
        host.call("fetchAlbum", JSON.parseArray("[3, 5, 50]"));
    }

    @Test
    public void fetchAlbumAnswersPickedPaths() throws Exception {
        fetch();
        MatisseActivity m = loaded(host.activity, 7);
        ListView list = m.folderSpinner.popup.listView;
        String folders = "";
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            folders += ((TextView) row.findViewById(R.id.tv_folder_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_folder_count)).getText() + " ";
        }
        // All counts six media, leaving out the text file. A holds m1, m2, m3 and m7, and B holds
        // m4 and the video m5.
        assertEquals("全部6 A4 B2 ", folders);
        // Position 1 opens A, whose four cells run newest first (m7, m3, m2, m1), so cells 0 and 2
        // answer m7 and then m2.
        list.performItemClick(null, 1, 1);
        await(m, 4);
        pick(m, 0, 2);
        m.applyView.performClick();
        Host.deliver(host.activity, m);
        assertEquals(0, host.answers.get(0).getIntValue("code"));
        assertEquals(Arrays.asList(path(7).getPath(), path(2).getPath()), host.answers.get(0).getJSONArray("data"));
    }

    @Test
    public void backAnswersCode1AndStorageRefusalCode2() throws Exception {
        fetch();
        MatisseActivity m = loaded(host.activity, 7);
        // Back answers code 1 with empty data. After the denial, the pause and resume make the
        // permission stub report the refusal, which is answered as code 2.
        m.onBackPressed();
        Host.deliver(host.activity, m);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Permission.READ_EXTERNAL_STORAGE);
        fetch();
        ActivityController<MatisseActivity> c = Host.launchFrom(host.activity);
        c.pause().resume();
        Host.deliver(host.activity, c.get());
        assertEquals("[1, 2]", "[" + host.answers.get(0).get("code") + ", " + host.answers.get(1).get("code") + "]");
        assertEquals("[]", host.answers.get(0).getString("data"));
    }

    @Test
    public void selectionRules() throws Exception {
        fetch();
        MatisseActivity m = loaded(host.activity, 7);
        // 全部：拍摄格, m7, m5 视频, m4, m3 (6 MB), m2, m1
        m.spec.maxImageCount = 1;
        // With a limit of one, m4 at cell 3 is taken and m7 at cell 1 is refused.
        pick(m, 3, 1);
        assertEquals("最多只能选择1个", ShadowToast.getTextOfLatestToast());
        m.spec.maxImageCount = 0;
        // Cell 2 is the video m5, refused alongside the picture m4.
        pick(m, 2);
        assertEquals("不能同时选择图片和视频", ShadowToast.getTextOfLatestToast());
        // Cell 4 is m3, whose 6 MB is over the size limit.
        pick(m, 4);
        assertEquals("文件不能超过5MB", ShadowToast.getTextOfLatestToast());
        // m2 is added, m4 is tapped again and dropped, then m7 is added, so m2 is renumbered as
        // the first choice.
        pick(m, 5, 3, 1);
        assertEquals("1", check(m, 5).getText());
        cell(m, 0).findViewById(R.id.iv_media).performClick();
        Intent shot = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), shot.getComponent().getClassName());
        // The camera result adds m1 as the third choice, which makes the tap on cell 6 exceed the
        // limit of three.
        shadowOf(m).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("result", path(1).getPath()));
        pick(m, 6);
        assertEquals("最多只能选择3个", ShadowToast.getTextOfLatestToast());
        cell(m, 1).findViewById(R.id.iv_media).performClick();
        // Tapping a picture rather than its check mark opens a preview dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        m.applyView.performClick();
        Host.deliver(host.activity, m);
        assertEquals(Arrays.asList(path(2).getPath(), path(7).getPath(), path(1).getPath()), host.answers.get(0).getJSONArray("data"));
    }

    @Test
    public void folderSwitchingKeepsTheChosenFolder() throws Exception {
        fetch();
        MatisseActivity m = loaded(host.activity, 7);
        m.folderSpinner.popup.listView.performItemClick(null, 2, 2);
        await(m, 2);
        assertEquals("B", m.folderSpinner.textView.getText());
        assertEquals(View.VISIBLE, check(m, 0).getVisibility());
        // 66 is the hashCode of "B", the bucket_id that media() gave folder B, so the new row
        // joins B.
        db.execSQL("insert into f values(8, 66, 'B', 'image/png', 9, 0, '')");
        // Restarting loader 1 makes the activity reload; the grid stays on B, now with three
        // cells.
        m.albumLoader.loaderManager.restartLoader(1, null, m.albumLoader);
        await(m, 3);
        m.folderSpinner.popup.listView.performItemClick(null, 0, 0);
        // Back in All, the new row makes eight cells: the camera cell plus seven media.
        await(m, 8);
        assertEquals("全部", m.folderSpinner.textView.getText());
    }
}
