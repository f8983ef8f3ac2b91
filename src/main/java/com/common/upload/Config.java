/*
 * Holds the constants the upload code builds on: the server address for temporary OSS credentials,
 * the three bucket names chosen by upload type, the OSS endpoint, and the package names OssService
 * compares to pick the key prefix. APP_TYP and the course prefixes are mutable statics, read each
 * time an object key is built.
 */
package com.common.upload;

import com.lantalio.net.IpUtil;

public class Config {

    //从接口获取STS临时账号授权
    public static final String STS_SERVER_URL = IpUtil.VIDEO_BASE + "/app/stsToken";

    /**
     * video Bucket
     * 存放：视频
     * 文件命名格式：zd/android/202007/8a651230acc787f8ac9cf7043bf5466c.zip  包含后缀
     */
    public static final String VIDEO_BUCKET_NAME = "video-cyvano";
    /**
     * file Bucket
     * 存放：音频、文档、文件等
     * 文件命名格式：zd/android/202007/8a651230acc787f8ac9cf7043bf5466c.zip  包含后缀
     */
    public static final String FILE_BUCKET_NAME = "file-cyvano";
    /**
     * image Bucket
     * 存放：图片
     * 文件命名格式：zd/android/202007/8a651230acc787f8ac9cf7043bf5466c.zip  包含后缀
     */
    public static final String IMAGE_BUCKET_NAME = "image-cyvano";

    //----------------------------------------
    //zd：智多多
    //jsq：树下教师端
    //sx：树下会员端
    //------------------------------------------
    //智多多包名
    public static final String STUDENT_PACKAGE_NAME = "com.ralnoto.quavalio";
    //教师端包名
    public static final String TEACHER_PACKAGE_NAME = "com.ralnoto.wisdomtreeforteacher";
    //树下少儿包名
    public static final String SHUXIA_PACKAGE_NAME = "com.ralnoto.wisdomtreeformember";

    //应用类型，作为上传路径前缀
    public static String APP_TYP = "zd";

    /**
     * 阿里云服务的host
     */
    public static final String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";

    //---------------国学课参数--------------------
    /**
     * 课程分类存放路径前缀
     */
    public static String COURSE_TYP_GXK = "gxk/";
    /**
     * Same form as COURSE_TYP_GXK, ending in a slash so it can sit directly before APP_TYP in a
     * key.
     */
    public static String COURSE_TYP_FZK = "fzk/";


}
