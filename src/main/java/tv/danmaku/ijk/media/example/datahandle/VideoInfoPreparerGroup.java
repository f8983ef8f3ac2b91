/*
 * Keeps preparers keyed by course id and sits between them and one manager. add registers a
 * preparer and hands it this group. Request data and iteration are routed to preparers by course
 * id. Results a preparer reports in onPreparePrepared are passed up to the bound manager.
 * Unbinding the manager also removes every preparer.
 */
package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;

public class VideoInfoPreparerGroup implements IVideoInfoPrepareGroup {

    private HashMap<String, IVideoInfoPreparer> map = new HashMap<>();

    private IVideoInfoPrepareManager mIVideoInfoPrepareManager;

    @Override
    public void add(String courseId, IVideoInfoPreparer iVideoInfoPreparer) {
        // A null preparer is ignored, so the map never holds null values.
        if (iVideoInfoPreparer != null) {
            map.put(courseId, iVideoInfoPreparer);
            iVideoInfoPreparer.onAdd(this);
        }
    }

    @Override
    public void remove(String courseId) {
        // An unknown course id is a no-op. Otherwise the preparer's onRemove is called once it is
        // out of the map.
        IVideoInfoPreparer iVideoInfoPreparer = map.get(courseId);
        if (iVideoInfoPreparer != null) {
            map.remove(courseId);
            iVideoInfoPreparer.onRemove();
        }
    }

    @Override
    public void clear() {
        Iterator<IVideoInfoPreparer> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            // Each preparer gets onRemove before the map is emptied.
            iterator.next().onRemove();
        }
        map.clear();
    }

    @Override
    public void bindManager(IVideoInfoPrepareManager manager) {
        mIVideoInfoPrepareManager = manager;
    }

    @Override
    public void unBindManager() {
        // The manager is dropped before clear runs, so any result reported during removal is
        // discarded.
        mIVideoInfoPrepareManager = null;
        clear();
    }

    @Override
    public void setPrepareRequestData(String courseId, Bundle bundle) {
        IVideoInfoPreparer iVideoInfoPreparer = map.get(courseId);
        if (iVideoInfoPreparer != null) {
            iVideoInfoPreparer.setPrepareRequestData(bundle);
        }
    }

    @Override
    public void forEach(LoopListener loopListener) {
        if (loopListener != null) {
            // Visits the preparers in HashMap order, which follows no insertion order. A null
            // listener is ignored.
            Iterator<IVideoInfoPreparer> iterator = map.values().iterator();
            while (iterator.hasNext()) {
                loopListener.onEach(iterator.next());
            }
        }
    }

    @Override
    public void onPreparePrepared(String courseId, Bundle bundle) {
        // Results are dropped while no manager is bound.
        if (mIVideoInfoPrepareManager != null) {
            mIVideoInfoPrepareManager.onPreparePrepared(courseId, bundle);
        }
    }
}
