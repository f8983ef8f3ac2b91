/*
 * Declares a registry of preparers keyed by course id that forwards request data and prepared
 * results between them and one bound manager.
 */
package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

/** Preparers by course id, passing their results to a manager. */
public interface IVideoInfoPrepareGroup {
    void add(String courseId, IVideoInfoPreparer preparer);

    void remove(String courseId);

    void clear();

    void bindManager(IVideoInfoPrepareManager manager);

    void unBindManager();

    void setPrepareRequestData(String courseId, Bundle bundle);

    void forEach(LoopListener loopListener);

    void onPreparePrepared(String courseId, Bundle bundle);

    /**
     * forEach calls onEach once per registered preparer.
     */
    interface LoopListener {
        void onEach(IVideoInfoPreparer preparer);
    }
}
