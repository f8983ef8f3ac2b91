package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

/** Starts a group's preparers and keeps their results by course id. */
public interface IVideoInfoPrepareManager {
    void setGroup(IVideoInfoPrepareGroup group);

    void startPrepare();

    void setPrepareRequestData(String courseId, Bundle bundle);

    void onPreparePrepared(String courseId, Bundle bundle);

    Bundle getPreparedData(String courseId);

    void clearPreparedData();

    void destory();
}
