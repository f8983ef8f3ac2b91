/*
 * Data holder for one waterfall item: display text, cover URL, video and request identifiers, the
 * playable Uri and a LineUrlConvert.
 */
package com.ralnoto.ijkwaterfall;

import android.net.Uri;

import tv.danmaku.ijk.media.example.custom.dataprovider.LineUrlConvert;

public class WaterFlowInfo {
    public String title;
    public String subtitle;
    /**
     * 合适像素大小的图片url
     */
    public String coverImagUrl;

    /**
     * Count text; when it is empty, the adapter hides the icon_play view.
     */
    public String num;

    public String videoId;
    // 加密接口使用
    public String uuid;
    public String courseId;
    public String userId;
    public String schoolId;
    public String clientType;
    public String appVersion;
    public String deviceNum;
    public boolean isService;

    public Uri videoUri;

    public LineUrlConvert secretConvert;
}
