/*
 * Drives the fetchFile call end to end under Robolectric. A temporary 42-byte file is served both
 * as a file URI and through a small content provider. The picker screen's outgoing intent is
 * captured and answered, and the host's JSON answer is checked for paths, sizes and codes: 0 for a
 * pick, 1 for a cancel, 2 for a storage refusal, 5 for a URI that resolves to no file, and 6 for
 * two files under [true, 1, 4]. getPathFromUri is also called directly, including on a documents
 * URI whose file is copied into the cache.
 */
package com.fentevio.util.selectFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentevio.util.example.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectFileActivityTest {

    /** A provider as the device has: a file's _data and name at content://AUTHORITY/<path>. */
    public static class Files extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_display_name"});
            File file = new File(uri.getPath().replaceFirst("^/document/[^/]*", ""));
            if (file.exists()) cursor.addRow(new Object[]{file.getPath(), file.getName()});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same mapped file read-only; a missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(uri.getPath().replaceFirst("^/document/[^/]*", "")), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private File file;
    /**
     * Keeps the last picker intent, so a test can check its action, type and MIME-type extras
     * after pick returns.
     */
    private Intent picker;

    @Before
    public void setUp() throws Exception {
        file = tmp.newFile("a.txt");
        // Inside this class the name Files means the provider above, so the NIO class is written
        // out in full. The 42 zero bytes are the size each answer must report.
        java.nio.file.Files.write(file.toPath(), new byte[42]);
        host = new Host().start();
        // Granted here so every pick passes the storage check unless a test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(Files.class, "files");
    }

    /**
     * Calls fetchFile with a JSON argument array, answers the picker the screen started with the
     * given code and intent, and hands the screen's result back to the host. It returns the newest
     * answer, because answers accumulate across calls within one test.
     */
    private JSONObject pick(String args, int resultCode, Intent answer) throws Exception {
        host.call("fetchFile", JSON.parseArray(args));
        Activity screen = Host.launchFrom(host.activity).get();
        // The picker is answered only while the screen is still open; otherwise the finished
        // screen goes straight to delivery.
        if (!screen.isFinishing()) {
            picker = shadowOf(screen).getNextStartedActivity();
            shadowOf(screen).receiveResult(picker, resultCode, answer);
        }
        Host.deliver(host.activity, screen);
        return host.answers.get(host.answers.size() - 1);
    }

    @Test
    public void fetchFileAnswersThePickedFile() throws Exception {
        JSONObject answer = pick("[false, 9, 1]", Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A single file URI gives one entry holding its path and its 42-byte size.
        assertEquals(JSON.parseArray("[{\"path\":\"" + file.getPath() + "\",\"size\":42}]"), answer.get("data"));
        assertEquals(0, answer.getIntValue("code"));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
    }

    @Test
    public void fetchFileCodes() throws Exception {
        Intent two = new Intent();
        two.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
        // The second item names the same file through the provider, so both clip items resolve and
        // two entries come back.
        two.getClipData().addItem(new ClipData.Item(Uri.parse("content://files" + file.getPath())));
        JSONObject answer = pick("[true, 9, 4]", Activity.RESULT_OK, two);
        assertEquals(2, answer.getJSONArray("data").size());
        // The arguments [true, 9, 4] give a picker intent that carries twelve MIME types.
        assertEquals(12, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        assertEquals(0, answer.getIntValue("code"));
        // The same two files under [true, 1, 4] give code 6 instead of 0.
        assertEquals(6, pick("[true, 1, 4]", Activity.RESULT_OK, two).getIntValue("code"));
        assertEquals(1, pick("[true, 9, 4]", Activity.RESULT_CANCELED, null).getIntValue("code"));
        assertEquals(5, pick("[false, 9, 0]", Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/none"))).getIntValue("code"));
        // After storage read is denied, overriding the grant in setUp, the next call answers code
        // 2.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        assertEquals(2, pick("[false, 9, 0]", Activity.RESULT_OK, null).getIntValue("code"));
    }

    @Test
    public void pathsFromUris() throws Exception {
        SelectFileActivity screen = Robolectric.buildActivity(SelectFileActivity.class).create().get();
        // A file URI gives its own path, a provider URI gives its _data column, and a provider URI
        // with no row gives null.
        assertEquals(file.getPath(), screen.getPathFromUri(screen, Uri.fromFile(file)));
        assertEquals(file.getPath(), screen.getPathFromUri(screen, Uri.parse("content://files" + file.getPath())));
        assertNull(screen.getPathFromUri(screen, Uri.parse("content://files/none")));

        String authority = "com.android.externalstorage.documents";
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = authority;
        // Android's documents check accepts an authority only when a provider for
        // PROVIDER_INTERFACE resolves to it, hence the ResolveInfo plus a provider on the same
        // authority.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        Robolectric.setupContentProvider(Files.class, authority);
        String copy = screen.getPathFromUri(screen, DocumentsContract.buildDocumentUri(authority, "primary:" + file.getPath()));
        // The document is copied into a subfolder of the cache's fileCache folder under its
        // display name, keeping all 42 bytes.
        assertEquals(new File(screen.getCacheDir(), "fileCache").getPath(), new File(copy).getParentFile().getParent());
        assertEquals("a.txt", new File(copy).getName());
        assertEquals(42, new File(copy).length());
    }
}
