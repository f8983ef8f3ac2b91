package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

/** Prepares some information about a video ahead of playing it, and reports it to its group. */
public interface IVideoInfoPreparer {
    void onAdd(IVideoInfoPrepareGroup group);

    void notityInfoPrepared(String courseId, Bundle bundle);

    void onRemove();

    void setPrepareRequestData(Bundle bundle);

    void onStartPrepare();

    void cancel();
}
