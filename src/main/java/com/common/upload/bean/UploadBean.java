/*
 * Upload response whose rt part carries the stored file's URL, id and type.
 */
package com.common.upload.bean;

import com.lantalio.net.DefaultJson;

public class UploadBean extends DefaultJson {
    public UploadDto rt;
    public static class UploadDto{
        public String fileUrl;
        public long id;
        public String type;
    }
}
