package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide singleton that starts all preparers of its group and caches their results by
 * course id. setGroup must run before destory, because destory dereferences the group. Results
 * flow from preparer to group to onPreparePrepared here, and are then read back with
 * getPreparedData.
 */
public class VideoInfoPreparerManager implements IVideoInfoPrepareManager {

    private Map<String, Bundle> map = new HashMap<>();
    private IVideoInfoPrepareGroup mIVideoInfoPrepareGroup;

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static VideoInfoPreparerManager instance = new VideoInfoPreparerManager();

    public static VideoInfoPreparerManager getInstance() {
        return instance;
    }

    private VideoInfoPreparerManager() {

    }

    @Override
    public void setGroup(IVideoInfoPrepareGroup group) {
        // Requires a non-null group. Binding in both directions lets the group pass preparer
        // results back to this manager.
        mIVideoInfoPrepareGroup = group;
        mIVideoInfoPrepareGroup.bindManager(this);
    }

    @Override
    public void startPrepare() {
        if (mIVideoInfoPrepareGroup != null) {
            mIVideoInfoPrepareGroup.forEach(new IVideoInfoPrepareGroup.LoopListener() {
                @Override
                public void onEach(IVideoInfoPreparer iVideoInfoPreparer) {
                    // Starts every preparer currently in the group. Nothing happens if no group is
                    // set.
                    iVideoInfoPreparer.onStartPrepare();
                }
            });
        }
    }

    @Override
    public void setPrepareRequestData(String courseId, Bundle bundle) {
        if (mIVideoInfoPrepareGroup != null) {
            mIVideoInfoPrepareGroup.setPrepareRequestData(courseId, bundle);
        }
    }

    @Override
    public void onPreparePrepared(String courseId, Bundle bundle) {
        // A later result for the same course id replaces the earlier one.
        map.put(courseId, bundle);
    }

    @Override
    public Bundle getPreparedData(String courseId) {
        // Returns null for a course id with no result yet, or after clearPreparedData.
        return map.get(courseId);
    }

    @Override
    public void clearPreparedData() {
        map.clear();
    }

    @Override
    public void destory() {
        map.clear();
        // Unbinding clears the group and calls onRemove on each preparer. setGroup must be called
        // again before the manager is used.
        mIVideoInfoPrepareGroup.unBindManager();
        mIVideoInfoPrepareGroup = null;
    }
}
