/*
 * Upload events for the UI; onSuccess also carries the server-side id, URL and file type.
 */
package com.common.upload;

public interface UICallback {
    //上传文件失败
    void onFailure(String localpath);

    //上传文件成功
    void onSuccess(String objectKey, long id, String fileUrl, String type);

    //进度上传
    void onProgress(String localpath, long current, long total);

    //文件为空字符
    void fileEmpty(String localpath);
}
