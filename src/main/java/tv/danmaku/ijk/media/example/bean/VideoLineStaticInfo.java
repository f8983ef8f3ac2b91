/*
 * Plain mutable holder of string identifiers for user, school, line, video, device, course, app
 * version, client type and uuid.
 */
package tv.danmaku.ijk.media.example.bean;

public class VideoLineStaticInfo {
    public String userId;
    public String schoolId;
    public String lineId;
    public String lineName;
    public String videoId;
    public String deviceNum;
    public String courseId;
    public String appVersion;
    public String clientType;
    public String uuid;
    public String videoType;//录播,点播
}
