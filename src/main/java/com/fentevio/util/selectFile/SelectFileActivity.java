/*
 * Lets a caller pick one or more documents through the system document picker and returns them as
 * FileInfo entries, each a path and a length, inside a FileSelectResult. onCreate checks storage
 * read permission, prepares the cache folder and reads the isMultiple, fileType and maxSelect
 * extras. It then starts an ACTION_OPEN_DOCUMENT intent under code 1004. onActivityResult turns
 * each returned URI into a path through getPathFromUri. That method either queries providers
 * through getDataColumn or, on Android 10 and newer for some providers, copies the content into
 * the cache with copyContentToCache. The outcome is handed back through finishWithResult as a
 * numeric result type.
 */
package com.fentevio.util.selectFile;

import app.common.util.CacheDirHelper;
import app.common.util.PathConstants;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevio.util.R;
import com.fentevio.util.entity.FileInfo;
import com.fentevio.util.entity.FileSelectResult;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class SelectFileActivity extends AppCompatActivity {

  /**
   * Upper bound on items in a multiple selection, taken from the maxSelect extra (9 if absent);
   * onActivityResult compares the picked count against it.
   */
  public int maxSelect;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_document_select);
    // Without read permission the picker is never opened, and the caller gets result type 2 with
    // an empty array.
    if (!XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      finishWithResult(null, 2);
      return;
    }
    //初始化沙盒目录
    String filesDir = CacheDirHelper.getCacheDir(this, PathConstants.CACHE_DIR);
    CacheDirHelper.ensureDir(new File(filesDir));
    Intent launchIntent = getIntent();
    boolean isMultiple = launchIntent.getBooleanExtra("isMultiple", true);
    // fileType picks the MIME filter: 1 images, 2 video, 3 audio, 4 a document list, any other
    // value all types.
    int fileType = launchIntent.getIntExtra("fileType", 0);
    this.maxSelect = launchIntent.getIntExtra("maxSelect", 9);
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    if (fileType == 1) {
      intent.setType("image/*");
    } else if (fileType == 3) {
      intent.setType("audio/*");
    } else if (fileType == 2) {
      intent.setType("video/*");
    } else if (fileType == 4) {
      intent.setType("*/*");
      String[] mimeTypes = {
              "text/plain",
              "application/msword",
              "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
              "application/vnd.ms-excel",
              "application/x-excel",
              "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
              "application/pdf",
              "application/vnd.ms-powerpoint",
              "application/vnd.openxmlformats-officedocument.presentationml.presentation",
              "application/zip",
              "application/x-rar-compressed",
              "application/vnd.android.package-archive"
      };
      intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    } else {
      intent.setType("*/*");
    }
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // Multiple selection is allowed unless the caller passes isMultiple as false, since the extra
    // defaults to true.
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
    startActivityForResult(intent, 1004);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result types sent from here: 0 success, 1 cancelled or another request code, 4 no data, 5 a
    // single URI that could not be resolved, 6 more items than maxSelect.
    if (requestCode == 1004 && resultCode == RESULT_OK) {
      if (data != null) {
        // A single pick arrives in getData and a multiple pick in getClipData; the single case is
        // tested first.
        if (data.getData() != null) {
          // 单选
          Uri uri = data.getData();
          Log.d("Test", "uri: " + uri);
          String realPath = getPathFromUri(this, uri);
          if (realPath != null) {
            File file = new File(realPath);
            long length = file.length();
            FileInfo[] resultPaths = {new FileInfo(realPath, length)};
            finishWithResult(resultPaths, 0);
          } else {
            finishWithResult(null, 5);
          }
        } else if (data.getClipData() != null) {
          // 多选
          ClipData clipData = data.getClipData();
          int count = clipData.getItemCount();
          // Example: with maxSelect 9, picking 10 files gives type 6 and no paths, while picking 3
          // gives an array of 3.
          if (count <= maxSelect) {
            FileInfo[] resultPaths = new FileInfo[count];
            for (int i = 0; i < count; i++) {
              ClipData.Item item = clipData.getItemAt(i);
              Uri uri = item.getUri();
              String realPath = getPathFromUri(this, uri);
              if (realPath != null) {
                File file = new File(realPath);
                long length = file.length();
                resultPaths[i] = new FileInfo(realPath, length);
              } else {
                // An unresolved URI leaves a null slot at its index, so the array keeps the
                // picker's order and count and the result is still type 0.
                resultPaths[i] = null;
              }
            }
            finishWithResult(resultPaths, 0);
          }else {
            finishWithResult(null, 6);
          }
        }
      } else {
        finishWithResult(null, 4);
      }
    } else {
      finishWithResult(null, 1);
    }
  }

  /**
   * Resolves a URI to a path by authority. External storage documents map a primary docId such as
   * primary:Download/a.txt to the external storage root plus Download/a.txt. Downloads documents
   * are looked up by numeric id in three download tables in turn. Media documents query the image,
   * video or audio store by _id. On Android 10 and newer, external storage documents, downloads
   * documents and media documents of type document are copied to the cache instead. Plain content
   * URIs read the _data column, file URIs return their path, and anything else gives null.
   */
  public final String getPathFromUri(Context context, Uri uri) {
    String res = null;
    if (DocumentsContract.isDocumentUri(context, uri)) {
      if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
        String docId = DocumentsContract.getDocumentId(uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          return copyContentToCache(context, uri);
        }
        Log.d("Test", "isExternalStorageDocument: docId= " + docId);
        String[] split = docId.split(":");
        String type = split[0];
        // Only the primary volume is mapped; other volumes leave res null.
        if ("primary".equalsIgnoreCase(type)) {
          res = Environment.getExternalStorageDirectory() + "/" + split[1];
        }
      } // DownloadsProvider
      else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
        String id = DocumentsContract.getDocumentId(uri);
        Log.d("Test", "isDownloadsDocument: docId= " + id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          return copyContentToCache(context, uri);
        }
        // Long.parseLong throws on a non-numeric id, which lands in the catch below and returns
        // null.
        try {
          final Uri publicDownloadsUri = ContentUris.withAppendedId(
                  Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
          res = getDataColumn(context, publicDownloadsUri, null, null);
          if (res != null) {
            return res;
          }
          final Uri allDownloadsUri = ContentUris.withAppendedId(
                  Uri.parse("content://downloads/all_downloads"), Long.parseLong(id));
          res = getDataColumn(context, allDownloadsUri, null, null);
          if (res != null) {
            return res;
          }
          final Uri myDownloadsUri = ContentUris.withAppendedId(
                  Uri.parse("content://downloads/my_downloads"), Long.parseLong(id));
          res = getDataColumn(context, myDownloadsUri, null, null);
          if (res != null) {
            return res;
          }
        } catch (Exception e) {
          // id 无法解析时返回 null
        }
      } // MediaProvider
      else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
        String docId = DocumentsContract.getDocumentId(uri);
        Log.d("Test", "isMediaDocument: docId= " + docId);
        String[] split = docId.split(":");
        String type = split[0];
        Uri contentUri = null;
        if ("image".equals(type)) {
          Log.d("Test", "image");
          contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
          Log.d("Test", "video");
          contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
          Log.d("Test", "audio");
          contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if ("document".equals(type)) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return copyContentToCache(context, uri);
          }
        }
        // The part after the colon is the row id, so a docId of image:42 queries the images store
        // with _id=42.
        String selection = "_id=?";
        String[] selectionArgs = new String[]{split[1]};
        res = getDataColumn(context, contentUri, selection, selectionArgs);
      }
    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
      res = getDataColumn(context, uri, null, null);
    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
      res = uri.getPath();
    }
    return res;
  }

  /**
   * A file URI returns its path directly. A content URI is copied into a new folder in the cache
   * under its display name, and null comes back on an empty cursor or an I/O failure.
   */
  public static String copyContentToCache(Context context, Uri uri) {
    if (uri.getScheme().equals("file")){
      File file = new File(uri.getPath());
      // 返回文件的绝对路径
      return file.getAbsolutePath();
    }
    if (uri.getScheme().equals("content")) {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = resolver.query(uri, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        // The display name comes from the first row of the provider's query, and
        // getColumnIndexOrThrow throws if the provider has no such column.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        try {
          // 只取文件名，防止写出缓存目录；每个副本在自己的子目录中，同名文件互不覆盖
          File outDir = Files.createTempDirectory(new File(CacheDirHelper.getCacheDir(context, PathConstants.CACHE_DIR)).toPath(), "").toFile();
          File outFile = new File(outDir, new File(name).getName());
          // try-with-resources closes both streams even when the copy fails; the IOException is
          // then caught below and the method returns null.
          try (InputStream in = resolver.openInputStream(uri); FileOutputStream out = new FileOutputStream(outFile)) {
            FileUtils.copy(in, out);
          }
          return outFile.getAbsolutePath();
        } catch (IOException e) {
          e.printStackTrace();
          Log.d("Test", "copyFileToInternal exp:" + e);
        } finally {
          // 关闭游标
          cursor.close();
        }
      }
    }
    // Reached for other schemes, a null or empty cursor, or a failed copy.
    return null;
  }

  /**
   * Queries only the _data column and returns its value from the first matching row. Any
   * exception, a null cursor or no rows yields null, and the cursor is closed in every case.
   */
  public final String getDataColumn(Context context, Uri contentUri, String selection,
                               String[] selectionArgs) {
    Cursor cursor = null;
    final String column = "_data";
    final String[] projection = {
            column
    };
    Log.d("Test", "contentUri: " + contentUri);
    try {
      cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs,
              null);
      if (cursor != null && cursor.moveToFirst()) {
        final int columnIndex = cursor.getColumnIndexOrThrow(column);
        return cursor.getString(columnIndex);
      }
    } catch (Exception e) {
      Log.d("Test", "getDataColumn exp: " + e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * A null array becomes an empty one, so the receiver always gets an array. The real outcome
   * travels as resultType inside the FileSelectResult under the result extra, while the activity
   * result itself is always RESULT_OK.
   */
  public final void finishWithResult(FileInfo[] filePathArray, int resultType) {
    Intent resultIntent = new Intent();
    if (filePathArray == null) {
      filePathArray = new FileInfo[0];
    }
    FileSelectResult fileSelectResult = new FileSelectResult(filePathArray, resultType);
    resultIntent.putExtra("result", fileSelectResult);
    setResult(RESULT_OK, resultIntent);
    finish();
  }

}
