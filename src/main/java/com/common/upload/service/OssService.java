/*
 * Uploads local files to OSS through its Android SDK, picking the bucket from a numeric type and
 * the object key from UploadUtil. One client is created on first construction and shared by every
 * instance through a static field; that first construction also sets Config.APP_TYP from the app's
 * package name. Small files go up as one put request, large ones as a resumable upload that keeps
 * progress records on external storage. Both first ask OSS whether the key already exists and, if
 * so, report fileExist instead of uploading. Each started task is kept so stopTask can cancel
 * them.
 */
package com.common.upload.service;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.common.upload.Config;
import com.common.upload.UploadCallback;
import com.common.upload.UploadUtil;
import com.lantalio.net.LocalServerInterceptor;

import java.io.File;
import java.util.ArrayList;

public class OssService {
    private Context context;
    /**
     * Static and built once, so the timeouts, endpoint and credentials provider from the first
     * constructor call apply to every later instance.
     */
    private static OSS mOss = null;
    /**
     * Tasks started by this instance; filled by addTask and emptied only by stopTask or
     * removeTask.
     */
    private ArrayList<OSSAsyncTask> taskList;
    private static final String TAG = "OssService";

    /**
     * Package-private, so instances are created from within com.common.upload.service.
     */
    OssService(Context context) {
        this.context = context;
        // APP_TYP is set only here, so the first instance's package name decides it once per
        // process; unknown packages fall back to "zd".
        if (mOss == null) {
            if (TextUtils.equals(context.getPackageName(), Config.STUDENT_PACKAGE_NAME)) {//智多多
                Config.APP_TYP = "zd";
            } else if (TextUtils.equals(context.getPackageName(), Config.TEACHER_PACKAGE_NAME)) {//树下教师端
                Config.APP_TYP = "jsq";
            } else if (TextUtils.equals(context.getPackageName(), Config.SHUXIA_PACKAGE_NAME)) {//树下会员端
                Config.APP_TYP = "sx";
            } else {
                Config.APP_TYP = "zd";
            }

            // The SDK calls this URL to obtain temporary credentials for signing requests; both
            // URLs pass through LocalServerInterceptor.rewrite first.
            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(LocalServerInterceptor.rewrite(Config.STS_SERVER_URL));

            ClientConfiguration conf = new ClientConfiguration();
            // 8-second connect and socket timeouts, at most 5 requests in parallel and 2 retries
            // after a failure.
            conf.setConnectionTimeout(8 * 1000); // 连接超时
            conf.setSocketTimeout(8 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并行请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试
            // Uses the application context, since the static client outlives any activity that
            // created it.
            mOss = new OSSClient(context.getApplicationContext(), LocalServerInterceptor.rewrite(Config.OSS_ENDPOINT), credentialProvider, conf);
            OSSLog.enableLog();
        }
        // Each instance gets its own task list though the client is shared, so stopTask cancels
        // only this instance's uploads.
        taskList = new ArrayList<>();
    }

    //-------------------------------------------------------------------------------------
    //***********************异步上传（文件小，上传快）--上传音频和图片***************************
    //-------------------------------------------------------------------------------------
    public void asyncPutMinFile(final String localPath, int type, final UploadCallback uploadCallback) {
        // Start time for the cost logged on success in seconds, e.g. 2500 ms elapsed logs 2.5.
        final long upload_start = System.currentTimeMillis();
        String bucket;
        // Type 0 selects the video bucket, 1 the image bucket, and any other value the file
        // bucket.
        if (type == 0) {
            bucket = Config.VIDEO_BUCKET_NAME;
        } else if (type == 1) {
            bucket = Config.IMAGE_BUCKET_NAME;
        } else {
            bucket = Config.FILE_BUCKET_NAME;
        }
        // The key embeds the file's MD5 and month, so uploading identical content again in the
        // same month finds the existing object.
        final String objectKey = UploadUtil.getObjectKey(localPath);
        Log.e(TAG, "asyncPutMinFile-start " + objectKey + "--" + bucket);
        // doesObjectExist sends a request and waits for the answer on the calling thread; any
        // error counts as not existing, so the upload goes ahead.
        if (isExist(bucket, objectKey)) {
            if (uploadCallback != null) {
                uploadCallback.fileExist(objectKey, localPath);
            }
            return;
        }

        if (objectKey.equals("")) {
            Log.e(TAG, "ObjectNull");
            return;
        }

        // A missing file ends the call with only a log entry; no callback fires.
        File file = new File(localPath);
        if (!file.exists()) {
            Log.e(TAG, "asyncPutMinFile--FileNotExist--" + localPath);
            return;
        }

        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        // Asks the SDK to verify the upload with a CRC64 checksum.
        request.setCRC64(OSSRequest.CRC64Config.YES);

//上传进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (uploadCallback != null) {
                    uploadCallback.onProgress(localPath, currentSize, totalSize);
                }
                Log.e(TAG, "asyncPutMinFile onProgress: ");
            }
        });

        Log.e(TAG, "asyncPutMinFile " + objectKey + "--" + bucket);
        // Returns at once; success or failure arrives later through this callback.
        OSSAsyncTask task = mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                float fend = (System.currentTimeMillis() - upload_start) / 1000.0F;
                Log.e(TAG, "asyncPutMinFile cost: " + fend);

                if (uploadCallback != null) {
                    uploadCallback.onSuccess(objectKey, localPath);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (uploadCallback != null) {
                    uploadCallback.onFailure(localPath);
                }
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    Log.e(TAG, "本地网络--asyncPutMinFile--error");
                }

                if (serviceException != null) {
                    Log.e(TAG, "asyncPutMinFile-ErrorCode-" + serviceException.getErrorCode());
                    Log.e(TAG, "asyncPutMinFile-RequestId" + serviceException.getRequestId());
                    Log.e(TAG, "asyncPutMinFile-HostId" + serviceException.getHostId());
                    Log.e(TAG, "asyncPutMinFile-RawMessage" + serviceException.getRawMessage());
                }
            }
        });

        // Kept so stopTask can cancel it; the finished task stays in the list, since nothing here
        // removes it.
        addTask(task);
    }

    //-------------------------------------------------------------------------------------
    //***********************断点续传（文件大，上传慢）--文件/视频***************************
    //-------------------------------------------------------------------------------------
    void asyncPutMaxFile(final String filepath, int type, final UploadCallback uploadCallback) {
        // Same bucket choice, key and existence check as asyncPutMinFile, but the upload goes
        // through the SDK's resumable upload instead of a single put.
        final long upload_start = System.currentTimeMillis();
        // 将文件上传到aliyun oss
        String videoBucket;
        if (type == 0) {
            videoBucket = Config.VIDEO_BUCKET_NAME;
        } else if (type == 1) {
            videoBucket = Config.IMAGE_BUCKET_NAME;
        } else {
            videoBucket = Config.FILE_BUCKET_NAME;
        }
        final String objectKey = UploadUtil.getObjectKey(filepath);
        Log.e(TAG, "asyncPutMaxFile start" + objectKey + "--" + videoBucket);

        if (isExist(videoBucket, objectKey)) {
            if (uploadCallback != null) {
                uploadCallback.fileExist(objectKey, filepath);
            }
            return;
        }

        if (objectKey.equals("")) {
            Log.e(TAG, "ObjectNull");
            return;
        }
        String recordDir;
        // From Android 10 (Q) the records go in the app's own external files directory, and older
        // versions use the shared external storage root; both end in /oss_record/.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recordDir = new StringBuilder().append(context.getExternalFilesDir(null).getAbsolutePath()).append("/oss_record/").toString();
        } else {
            recordDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/oss_record/").toString();
        }
        File recordFile = new File(recordDir);
        // Creates the record folder and any missing parents before the request is built.
        if (!recordFile.exists()) {
            recordFile.mkdirs();
        }
        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        ResumableUploadRequest request = new ResumableUploadRequest(videoBucket, objectKey, filepath, recordDir);
// 设置上传过程回调
        request.setDeleteUploadOnCancelling(false);
        // setDeleteUploadOnCancelling(false) keeps uploaded parts and the record on cancel, so a
        // later call for the same file and key can resume from them. Progress is reported by local
        // path.
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                if (uploadCallback != null) {
                    uploadCallback.onProgress(filepath, currentSize, totalSize);
                }

                Log.e(TAG, "asyncPutMaxFile onProgress: ");
            }
        });
        // Starts the resumable upload in the background and returns the task at once.
        OSSAsyncTask task = mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                float fend = (System.currentTimeMillis() - upload_start) / 1000.0F;
                Log.e(TAG, "asyncPutMaxFile cost: " + fend);

                if (uploadCallback != null) {
                    uploadCallback.onSuccess(objectKey, filepath);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.d(TAG, "asyncPutMaxFile onFailure!");
                // 请求异常
                if (uploadCallback != null) {
                    uploadCallback.onFailure(filepath);
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Log.e(TAG, "本地网络----error");
                }

                if (serviceException != null) {
                    // 服务异常
                    Log.e(TAG, "asyncPutMaxFile-ErrorCode-" + serviceException.getErrorCode());
                    Log.e(TAG, "asyncPutMaxFile-RequestId-" + serviceException.getRequestId());
                    Log.e(TAG, "asyncPutMaxFile-HostId-" + serviceException.getHostId());
                    Log.e(TAG, "asyncPutMaxFile-RawMessage-" + serviceException.getRawMessage());
                }
            }
        });

        // Tracked like small uploads, so stopTask cancels it too.
        addTask(task);
    }

    /**
     * Any client or service error is printed and reported as false, so callers treat the object as
     * absent and upload it.
     */
    private boolean isExist(String bucketName, String object) {
        try {
            return mOss.doesObjectExist(bucketName, object);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cancels every non-null task, then empties the list; a null or empty list does nothing.
     */
    public void stopTask() {
        if (taskList != null && taskList.size() > 0) {
            for (OSSAsyncTask task : taskList) {
                if (task != null) {
                    Log.e(TAG, "stopTask");
                    task.cancel();
                }
            }
            taskList.clear();
        }
    }

    /**
     * Removes the task if present; an unknown task or an empty list leaves everything unchanged.
     */
    public void removeTask(OSSAsyncTask task) {
        if (taskList != null && taskList.size() > 0 && taskList.contains(task)) {
            taskList.remove(task);
        }
    }

    /**
     * Creates the list if needed and skips a task already present, so the same task is never held
     * twice.
     */
    public void addTask(OSSAsyncTask task) {
        if (taskList == null) {
            taskList = new ArrayList<>();
        }
        if (!taskList.contains(task)) {
            taskList.add(task);
        }
    }
}
