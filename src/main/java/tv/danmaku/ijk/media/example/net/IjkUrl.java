/*
 * Relative request paths with no leading slash, each joined with a base host from IjkIP. For
 * example, the line-change request pairs Change_Line_Url with IjkIP.LIVE. As interface fields, all
 * are implicitly public static final.
 */
package tv.danmaku.ijk.media.example.net;

public interface IjkUrl {

    String Get_Client_Ip = "video/getClientIp2";
    String Change_Line_Url = "app-commserv-live/student/live/changeLineNew";
    /**
     * The _ZDKY variants differ from their partners only in the kaoyan path segment.
     */
    String Change_Line_Url_ZDKY = "app-commserv-live/kaoyan/live/changeLineNew";
    String Get_Line_List_Url = "app-commserv-live/student/live/getLineListNew";
    String Get_Line_List_Url_ZDKY = "app-commserv-live/kaoyan/live/getLineListNew";
    /**
     * The UnEncry paths are the matching paths without the New suffix.
     */
    String Change_Line_UnEncry_Url = "app-commserv-live/student/live/changeLine";
    String Get_Line_List_UnEncry_Url = "app-commserv-live/student/live/getLineList";

    String Get_Video_Subtitle_List_Url = "appstudent/common/videorelevant/listVideoSubtitleInfos";

    String Video_Collect_Url = "video/line/collect";
    String Video_Action_Collect_Url = "video/app/collect";

    String Error_Collect_Url = "public/collect";

    String Get_Raw_Line_Url = "appteacher/appserver/base/findVideoByListId";
}
