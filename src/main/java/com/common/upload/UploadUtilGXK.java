/*
 * Builds OSS object keys for course uploads as COURSE_TYP_GXK + APP_TYP + "/android/" + yyyyMM +
 * "/" + file MD5 + "." + suffix. Because the name is the content hash, the same file in the same
 * month maps to the same key while APP_TYP is unchanged.
 */
package com.common.upload;

import com.lantalio.common.util.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadUtilGXK {
    //获取上传OSS指定路径
    public static String getObjectKey(String filePath) {
        StringBuffer objectKey = new StringBuffer();
        // The dot is appended even when the suffix is empty, so a path like "a/b" gives a key
        // ending in ".".
        objectKey.append(Config.COURSE_TYP_GXK).append(Config.APP_TYP).append("/")
                .append("android").append("/")
                .append(generateTime(System.currentTimeMillis()))
                .append("/")
                .append(FileUtils.getFileMD5ToString(filePath))
                .append(".")
                .append(getSuffixName(filePath));
        return objectKey.toString();
    }

    //获取年月信息
    public static String generateTime(long time) {
        //通过日期格式化获得年月
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    //获取文件后缀
    public static String getSuffixName(String filePath) {
        if (filePath != null && filePath.length() > 0) {
            int dot = filePath.lastIndexOf('.');
            // A trailing dot yields no suffix. A dot in a directory name does not count.
            if ((dot > filePath.lastIndexOf('/')) && (dot < (filePath.length() - 1))) {
                return filePath.substring(dot + 1);
            }
        }
        return "";
    }
}
