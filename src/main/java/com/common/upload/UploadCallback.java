/*
 * Events OssService reports for one upload, keyed by the local file path.
 */
package com.common.upload;

public interface UploadCallback {

    void onSuccess(String objectKey, String localPath);

    void onFailure(String localPath);

    void onProgress(String localPath, long current, long total);

    //文件已经存在
    void fileExist(String objectKey, String localPath);
}
