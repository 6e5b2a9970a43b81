/*
 * Exposes native pickers to the uni-app JavaScript side. Each @UniJSMethod launches an activity
 * from the host Activity: the scanner uses request code 1000, the file selector 1001, the album
 * picker 1002 and the camera 1003. onActivityResult turns the returned intent into a JSON message
 * with data, code and result text for the stored callback. mCallback is shared by all methods, so
 * results go to the most recent non-null callback, and a null argument keeps the earlier one.
 * copyFile runs synchronously off the UI thread and replies through the same field.
 */
package com.fentevio.util;

import app.common.util.CacheDirHelper;
import app.common.util.FileCopier;
import app.common.util.PathConstants;
import app.media.picker.ImagePicker;
import app.media.picker.MimeTypeSet;
import app.media.picker.SelectionBuilder;
import app.media.picker.engine.impl.ImageLoaderEngine;
import app.media.picker.internal.entity.SelectionSpec;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fentevio.util.camera.CameraActivity;
import com.fentevio.util.entity.FileInfo;
import com.fentevio.util.entity.FileSelectResult;
import com.fentevio.util.scanCode.ScanCodeActivity;
import com.fentevio.util.selectFile.SelectFileActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public class FunctionModule extends UniModule {
    /**
     * Holds the last non-null callback passed to any method; replies for every request code are
     * sent here.
     */
    public UniJSCallback mCallback;


    @UniJSMethod(uiThread = true)
    public void testFunc(JSONObject jsonObject, UniJSCallback callback) {
        Log.d("Test", "testFunc--" + jsonObject);
        if (callback != null) {
            JSONObject msg = new JSONObject();
            // Replies with a fixed string under "code", unlike the numeric codes used by the other
            // methods.
            msg.put("code", "新增方法testFunc");
            callback.invoke(msg);
        }
    }

    /**
     * 调起扫码界面
     */
    @UniJSMethod(uiThread = true)
    public void scanCode(UniJSCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        // Without an Activity context nothing starts and the callback is never invoked.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), ScanCodeActivity.class);
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * 调起文件选择
     *
     * @param isMultiple 是否多选
     * @param maxSelect  可选择文件最多数
     */
    @UniJSMethod(uiThread = true)
    public void fetchFile(boolean isMultiple, int maxSelect, int fileType, UniJSCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), SelectFileActivity.class);
            Log.d("Test", "isMultiple: " + isMultiple + " maxSelect: " + maxSelect + " fileType:" + fileType);
            intent.putExtra("isMultiple", isMultiple);
            intent.putExtra("maxSelect", maxSelect);
            intent.putExtra("fileType", fileType);
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(intent, 1001);
        }
    }


    /**
     * 调起从相册中选择图片
     *
     * @param maxSelectable 可选择图片最多值
     */
    @UniJSMethod(uiThread = true)
    public void fetchAlbum(int maxSelectable, int maxImageSize, int maxVideoSize, UniJSCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        Log.d("Test", "maxSelectable: " + maxSelectable + " maxImageSize: " + maxImageSize + " maxVideoSize: " + maxVideoSize);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // 清理缓存文件夹
            CacheDirHelper.clearDir(new File(CacheDirHelper.getDirPath((Activity) mUniSDKInstance.getContext(), PathConstants.cacheDir)));

            final Activity activity = (Activity) mUniSDKInstance.getContext();
            ImagePicker imagePicker = new ImagePicker(activity, null);
            Set<MimeTypeSet> mimeTypes = MimeTypeSet.getAll();
            SelectionBuilder builder = new SelectionBuilder(imagePicker, mimeTypes, true);
            builder.spec.countable = true;

            // Sets the limit through the builder, then assigns the remaining options directly on
            // the spec: a 4-column grid, camera and preview turned on, and size limits passed in
            // unchanged. forResult(1002) launches with the code that onActivityResult handles.
            builder.maxSelectable(maxSelectable)
                    .thumbnailScale(1.0f);
            SelectionSpec spec = builder.spec;
            spec.spanCount = 4;
            spec.imageEngine = new ImageLoaderEngine();
            spec.showCamera = true;
            spec.showPreview = true;
            spec.maxImageSize = maxImageSize;
            spec.maxVideoSize = maxVideoSize;
            builder.forResult(1002);

        }
    }


    /**
     * 调起摄像头进行拍摄
     *
     * @param maxVideoTime 最长拍摄时间
     */
    @UniJSMethod(uiThread = true)
    public void fetchCamera(int maxVideoTime, String videoFilePath, UniJSCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        Log.d("Test", "maxVideoTime: " + maxVideoTime);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), CameraActivity.class);
            intent.putExtra("maxVideoTime", maxVideoTime);
            intent.putExtra("videoFilePath", videoFilePath);
            Activity activity = (Activity) mUniSDKInstance.getContext();
            activity.startActivityForResult(intent, 1003);
        }
    }

    @UniJSMethod(uiThread = false)
    public void copyFile(String file, String targetFileDir, UniJSCallback callback) {
        if (callback != null) {
            this.mCallback = callback;
        }
        // code stays 0 on success and becomes -1 if the copy throws IOException; either way, data
        // echoes targetFileDir.
        int code = 0;
        try {
            FileCopier.copy(file, targetFileDir);
        } catch (IOException e) {
            e.printStackTrace();
            code = -1;
        }

        // This may be a callback from an earlier call if this call passed null.
        if (mCallback != null) {
            JSONObject msg = new JSONObject();
            msg.put("data", targetFileDir);
            msg.put("code", code);
            msg.put("result", getMsg(code));
            mCallback.invoke(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, so the callback gets no reply in that case.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // The scanner and camera results share one shape: a "result" string and an int "code"
            // that defaults to 0 (success) when missing.
            case 1000:
            case 1003:
                if (mCallback != null) {
                    JSONObject msg = new JSONObject();
                    Log.d("Test", "result---" + data.getStringExtra("result"));
                    String path = data.getStringExtra("result");
                    int code = data.getIntExtra("code", 0);
                    msg.put("data", path);
                    msg.put("code", code);
                    msg.put("result", getMsg(code));
                    mCallback.invoke(msg);
                }
                break;
            case 1001:
                if (mCallback != null) {
                    JSONObject msg = new JSONObject();
                    FileSelectResult result = (FileSelectResult) data.getSerializableExtra("result");
                    Log.d("Test", "result---" + JSON.toJSONString(result));
                    // A missing FileSelectResult is reported as code -1 with an empty FileInfo
                    // array.
                    if (result != null) {
                        msg.put("data", result.getFileInfoArray());
                        msg.put("code", result.getCode());
                        msg.put("result", getMsg(result.getCode()));
                    } else {
                        msg.put("data", new FileInfo[0]);
                        msg.put("code", -1);
                        msg.put("result", getMsg(-1));
                    }
                    mCallback.invoke(msg);

                }
                break;
            case 1002:
                if (mCallback != null) {
                    JSONObject msg = new JSONObject();
                    int code = data.getIntExtra("code", 0);
                    // Paths are read from extra_result_selection_path only for code 0. Any other
                    // code, such as 2 for a missing permission, sends an empty list.
                    if (code == 0) {
                        ArrayList<String> dataList = data.getStringArrayListExtra("extra_result_selection_path");
                        Log.d("Test", "result---" + dataList.toString());
                        msg.put("data", dataList);
                    } else {
                        msg.put("data", new ArrayList<>());
                    }
                    msg.put("code", code);
                    msg.put("result", getMsg(code));
                    mCallback.invoke(msg);
                }
                break;
        }
    }

    /**
     * Maps result codes to Chinese status text: 0 means success, -1 means failure, and 1 to 6 name
     * specific errors. Any other code yields an empty string.
     */
    private String getMsg(int ret) {
        String msg = "";
        switch (ret) {
            case 0:
                msg = "成功";
                break;
            case 1:
                msg = "无操作返回";
                break;
            case 2:
                msg = "没有相应权限";
                break;
            case 3:
                msg = "获取图片失败";
                break;
            case 4:
                msg = "获取Uri失败";
                break;
            case 5:
                msg = "Uri转Path失败";
                break;
            case 6:
                msg = "超过最大可选文件数量";
                break;
            case -1:
                msg = "失败";
                break;
        }
        return msg;
    }
}
