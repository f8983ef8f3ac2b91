/*
 * Starts an upload of a local file through OssService and, once the object is stored or found
 * already present, registers the file with the backend by posting its path, size and name to
 * app/appSaveFileInfo. The caller's UICallback receives one of several outcomes. It gets fileEmpty
 * if the file is missing at the start, progress while uploading, success with the record's id, URL
 * and type, or failure from either stage. One shared instance is available through getInstance.
 */
package com.common.upload.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.upload.UICallback;
import com.common.upload.UploadCallback;
import com.common.upload.bean.UploadBean;
import com.lantalio.common.util.utils.FileUtils;
import com.lantalio.net.IpUtil;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import java.io.File;
import java.net.URLEncoder;
import java.util.TreeMap;

public class UploadService {
    private final static String TAG = "UploadService";
    private OssService mService;
    /**
     * Threshold of 1024 * 1024 = 1,048,576 bytes between the single-put path and the large-file
     * path.
     */
    private final long minSize = 1024 * 1024;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UploadService uploadService;

    public UploadService(Context context) {
        mService = new OssService(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static UploadService getInstance(Context context) {
        if (uploadService == null) {
            synchronized (UploadService.class) {
                if (uploadService == null) {
                    uploadService = new UploadService(context);
                }
            }
        }
        return uploadService;
    }

    public void asyncPutFile(final String localFile, int fileType, final UICallback uiCallback) {
        File file = new File(localFile);
        if (!file.exists()) {
            if (uiCallback != null) {
                uiCallback.fileEmpty(localFile);
            }
            return;
        }
        // Each callback acts only when the reported path equals localFile, so events for other
        // files are ignored.
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onSuccess(String path, String filePath) {
                if (TextUtils.equals(localFile, filePath)) {
                    uploadFileInfo(path, filePath, uiCallback);
                }
            }

            @Override
            public void onFailure(String filePath) {
                Log.d(TAG, "onFailure");
                if (TextUtils.equals(localFile, filePath)) {
                    if (uiCallback != null) {
                        uiCallback.onFailure(filePath);
                    }
                }
            }

            // An object that already exists is treated like a finished upload, and its info is
            // still registered.
            @Override
            public void fileExist(String path, String filePath) {
                if (TextUtils.equals(localFile, filePath)) {
                    uploadFileInfo(path, filePath, uiCallback);
                }
            }

            @Override
            public void onProgress(String filePath, long currentSize, long totalSize) {
                if (TextUtils.equals(localFile, filePath)) {
                    if (uiCallback != null) {
                        uiCallback.onProgress(filePath, currentSize, totalSize);
                    }
                }
            }
        };
        if (mService != null) {
            // A file of exactly 1,048,576 bytes still takes the small-file path, while 1,048,577
            // bytes or more takes the large one.
            if (FileUtils.getFileLength(file) <= minSize) {
                mService.asyncPutMinFile(localFile, fileType, uploadCallback);
            } else {
                mService.asyncPutMaxFile(localFile, fileType, uploadCallback);
            }
        }
    }

    private void uploadFileInfo(String path, final String localFile, final UICallback uiCallback) {
        Log.e(TAG, "uploadFileInfo: start" + localFile);
        final File file = new File(localFile);
        // 本地文件不存在则回调失败
        if (!file.exists()) {
            if (uiCallback != null) {
                uiCallback.onFailure(localFile);
            }
            return;
        }
        // TreeMap keeps the parameters sorted by key, in the order fileName, path, size.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("path", path);
        params.put("size", "" + FileUtils.getFileLength(file));
        // The file name is URL-encoded before sending, e.g. a space becomes +.
        params.put("fileName", URLEncoder.encode(file.getName()));
        JsonCallback<UploadBean> jsonCallback = new JsonCallback<UploadBean>(UploadBean.class) {
            @Override
            public void onFailure(String errorInfo) {
                Log.e(TAG, "onFailure: " + localFile);
                if (uiCallback != null) {
                    uiCallback.onFailure(localFile);
                }
            }

            @Override
            public void onSuccess(String url, UploadBean bean) {
                Log.e(TAG, "onSuccess: " + localFile);
                // Success needs a parsed body, a non-null rt and a status of exactly "200".
                // Anything else goes through onFailure, which reports failure with the local path
                // and ignores the message.
                if (bean != null && bean.rt != null && TextUtils.equals(bean.status, "200")) {
                    if (uiCallback != null) {
                        uiCallback.onSuccess(path, bean.rt.id, bean.rt.fileUrl, bean.rt.type);
                    }
                } else {
                    onFailure(bean == null ? "" : bean.msg);
                }
            }
        };
        RetrofitSender.sendPost(IpUtil.VIDEO_BASE + "/", "app/appSaveFileInfo", false, params, jsonCallback);
    }

    //设置上传暂停
    public void stopAllTask() {
        // Cancels the uploads started through this instance's service.
        if (mService != null) {
            mService.stopTask();
        }
    }
}
