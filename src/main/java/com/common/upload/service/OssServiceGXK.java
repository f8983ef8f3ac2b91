/*
 * Uploads local files to OSS buckets chosen by a numeric file type. Small files go up in a single
 * put, and large ones use a resumable upload that is checkpointed to disk. The first instance
 * builds one static OSS client with STS-backed credentials and also sets Config.APP_TYP from the
 * app's package name; later instances reuse that client. Each upload first checks whether the
 * object key already exists and, if it does, reports fileExist instead of uploading. Results flow
 * back through UploadCallback, keyed by the local path, and started tasks are kept in taskList so
 * stopTask can cancel them together.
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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.common.upload.Config;
import com.common.upload.UploadCallback;
import com.common.upload.UploadUtilGXK;
import com.lantalio.net.LocalServerInterceptor;

import java.io.File;
import java.util.ArrayList;

public class OssServiceGXK {
    private Context context;
    /**
     * Static, so one client is shared by every instance and built only once; its settings come
     * from whichever context constructs it first.
     */
    private static OSS mOss;
    private static final String TAG = "OssService";
    /**
     * Per-instance list of started upload tasks; stopTask cancels only the tasks this instance
     * added.
     */
    private ArrayList<OSSAsyncTask> taskList;

    OssServiceGXK(Context context) {
        this.context = context;
        // Client setup, including the APP_TYP choice, runs only while no client exists, so later
        // instances created with another context leave both unchanged.
        if (mOss == null) {
            if (TextUtils.equals(context.getPackageName(), "com.ralnoto.quavalio")) {
                Config.APP_TYP = "zd";
            } else if (TextUtils.equals(context.getPackageName(), "com.ralnoto.wisdomtreeforteacher")) {
                Config.APP_TYP = "jsq";
            } else if (TextUtils.equals(context.getPackageName(), "com.ralnoto.wisdomtreeformember")) {
                Config.APP_TYP = "sx";
            } else {
                // Any other package name falls back to the same value as the first branch.
                Config.APP_TYP = "zd";
            }
            OSSCredentialProvider credentialProvider;
            // 通过STS服务获取临时凭证
            credentialProvider = new OSSAuthCredentialsProvider(LocalServerInterceptor.rewrite(Config.STS_SERVER_URL));
            // Timeouts are in milliseconds, so 8 * 1000 is 8 seconds; at most 5 requests run at
            // once across all uploads on this shared client, and a failed request is retried at
            // most twice.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(8 * 1000); // 连接超时
            conf.setSocketTimeout(8 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // Both the endpoint and the STS URL pass through LocalServerInterceptor.rewrite first,
            // so the hosts actually contacted depend on that rewrite.
            mOss = new OSSClient(context.getApplicationContext(), LocalServerInterceptor.rewrite("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);
            OSSLog.enableLog();
        }
        //添加上传任务进队列，可以取消或释放
        taskList = new ArrayList<>();
    }

    /**
     * Uploads the file in one put request and reports progress, success with the object key, or
     * failure with the local path. It returns without any callback when the key is empty or the
     * file is missing, so a caller waiting on the callback hears nothing in those cases.
     */
    public void asyncPutMinFile(final String localFile, final int fileType, final UploadCallback uploadCallback) {
        final long upload_start = System.currentTimeMillis();
        String bucketName;
        // fileType 0 selects the video bucket and 1 selects the image bucket; every other value,
        // such as 2 or -1, selects the general file bucket.
        if (fileType == 0) {
            bucketName = "video-cyvano";
        } else if (fileType == 1) {
            bucketName = "image-cyvano";
        } else {
            bucketName = "file-cyvano";
        }
        final String objectKey = UploadUtilGXK.getObjectKey(localFile);
        Log.e(TAG, "asyncPutMinFile-start " + objectKey + "--" + bucketName);
        // This existence check is a synchronous request, so the calling thread waits for a network
        // round trip; an existing key skips the upload and is reported through fileExist with the
        // key as the path.
        if (isExist(bucketName, objectKey)) {
            if (uploadCallback != null) {
                uploadCallback.fileExist(objectKey, localFile);
            }
            return;
        }
        if (objectKey.equals("")) {
            Log.e(TAG, "ObjectNull");
            return;
        }
        //文件是否存在
        File file = new File(localFile);
        if (!file.exists()) {
            Log.e(TAG, "asyncPutMinFile--" + "FileNotExist" + "--" + localFile);
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localFile);

        // 设置是否开启返回上传的Crc信息
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is identified by the local path, not the key, which lets callers with
                // several uploads filter events by path.
                if (uploadCallback != null) {
                    uploadCallback.onProgress(localFile, currentSize, totalSize);
                }
                Log.e(TAG, "asyncPutMinFile onProgress: ");
            }
        });
        Log.e(TAG, "asyncPutMinFile " + objectKey + "--" + bucketName);
        // 初始化上传任务
        OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Elapsed time is logged in seconds, e.g. 2500 ms becomes 2.5.
                Log.e(TAG, "asyncPutMinFile cost: " + (System.currentTimeMillis() - upload_start) / 1000f);
                if (uploadCallback != null) {
                    // The object key is reported as the stored path, which callers then register
                    // with their backend.
                    uploadCallback.onSuccess(objectKey, localFile);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The caller is told of the failure before the details are logged; either
                // exception argument may be null, so each is checked separately.
                if (uploadCallback != null) {
                    uploadCallback.onFailure(localFile);
                }
                // 请求异常
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    // 本地异常如网络异常等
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
        // Keeping the task lets stopTask cancel it later; the list is only emptied by stopTask or
        // trimmed by removeTask.
        addTask(task);

    }

    /**
     * Follows the same flow as asyncPutMinFile but uses a resumable upload whose progress is
     * recorded in a local directory, so a repeated call for the same file and key can continue
     * instead of starting over.
     */
    void asyncPutMaxFile(final String localFile, final int fileType, final UploadCallback uploadCallback) {
        final long upload_start = System.currentTimeMillis();
        String bucketName;
        if (fileType == 0) {
            bucketName = "video-cyvano";
        } else if (fileType == 1) {
            bucketName = "image-cyvano";
        } else {
            bucketName = "file-cyvano";
        }
        final String objectKey = UploadUtilGXK.getObjectKey(localFile);
        Log.e(TAG, "asyncPutMaxFile start" + objectKey + "--" + bucketName);
        if (isExist(bucketName, objectKey)) {
            if (uploadCallback != null) {
                uploadCallback.fileExist(objectKey, localFile);
            }
            return;
        }
        if (objectKey.equals("")) {
            Log.e(TAG, "ObjectNull");
            return;
        }
        // On API 29 and above the checkpoint records go to the app-specific external files
        // directory, and older versions use the root of shared external storage; either way the
        // path ends in /oss_record/.
        String recordDir = (Build.VERSION.SDK_INT >= 29 ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/oss_record/";
        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        File file = new File(recordDir);
        // 如果目录不存在，则创建目录
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories; its boolean result is not
            // checked.
            file.mkdirs();
        }
        final ResumableUploadRequest resumableUpload = new ResumableUploadRequest(bucketName, objectKey, localFile, recordDir);
        // With this set to false, cancelling keeps the parts already uploaded and the checkpoint
        // record, so stopTask acts as a pause and a later call can resume.
        resumableUpload.setDeleteUploadOnCancelling(false);
        // 设置上传过程回调
        resumableUpload.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                if (uploadCallback != null) {
                    uploadCallback.onProgress(localFile, currentSize, totalSize);
                }
                Log.e(TAG, "asyncPutMaxFile onProgress: ");
            }
        });
        // Completion is reported the same way as the single put: the key on success and the local
        // path on failure.
        OSSAsyncTask task = mOss.asyncResumableUpload(resumableUpload, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.e(TAG, "asyncPutMaxFile cost: " + (System.currentTimeMillis() - upload_start) / 1000f);
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(objectKey, localFile);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                Log.d(TAG, "asyncPutMaxFile onFailure!");
                if (uploadCallback != null) {
                    uploadCallback.onFailure(localFile);
                }
                // 请求异常
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    Log.e(TAG, "本地网络----error");
                }
                if (serviceException != null) {
                    Log.e(TAG, "asyncPutMaxFile-ErrorCode-" + serviceException.getErrorCode());
                    Log.e(TAG, "asyncPutMaxFile-RequestId-" + serviceException.getRequestId());
                    Log.e(TAG, "asyncPutMaxFile-HostId-" + serviceException.getHostId());
                    Log.e(TAG, "asyncPutMaxFile-RawMessage-" + serviceException.getRawMessage());
                }
            }
        });
        addTask(task);
    }

    /**
     * Returns false both when the object is absent and when the check itself throws, so a failed
     * check leads to an upload attempt rather than a fileExist report.
     */
    private boolean isExist(String bucket, String objectKey) {
        try {
            return mOss.doesObjectExist(bucket, objectKey);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取消队列中所有上传任务
     */
    public void stopTask() {
        // Cancels every non-null task and then empties the list, so a second call does nothing
        // until new uploads are added.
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

    //将该上传任务从队列里面删掉
    public void removeTask(OSSAsyncTask task) {
        if (taskList != null && taskList.size() > 0) {
            if (taskList.contains(task))
                taskList.remove(task);
        }
    }

    //将该上传任务添加到队列里面
    public void addTask(OSSAsyncTask task) {
        // Recreates the list if it is null and ignores a task that is already present, so each
        // task appears at most once.
        if (taskList == null)
            taskList = new ArrayList<>();
        if (!taskList.contains(task)) {
            taskList.add(task);
        }
    }
}
