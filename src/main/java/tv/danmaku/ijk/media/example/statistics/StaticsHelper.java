/*
 * Eagerly created singleton reached through getInstance. It exposes methods that take video error
 * details or a line statistics object. The private constructor keeps callers from creating other
 * instances.
 */
package tv.danmaku.ijk.media.example.statistics;

import tv.danmaku.ijk.media.example.bean.VideoLineStaticInfo;

public class StaticsHelper {

    private static StaticsHelper instance = new StaticsHelper();

    private VideoLineStaticInfo videoLineStaticInfo;

    private StaticsHelper() {

    }

    public static StaticsHelper getInstance() {
        return instance;
    }

    /**
     * @param errorType    错误类型
     * @param errorMessage 错误描述
     */
    public void submitVideoErrorRequest(String errorType, String errorMessage) {

    }

    public void submitVideoLineRequest(VideoLineStaticInfo info) {

    }
}
