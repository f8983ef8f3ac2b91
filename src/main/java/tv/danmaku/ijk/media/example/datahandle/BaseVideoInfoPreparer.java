/*
 * Links a preparer to the group that adds it: onAdd stores the group, and notityInfoPrepared
 * forwards results to it, dropping them until onAdd has run.
 */
package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

public abstract class BaseVideoInfoPreparer implements IVideoInfoPreparer {

    private IVideoInfoPrepareGroup mIVideoInfoPrepareGroup;

    @Override
    public final void onAdd(IVideoInfoPrepareGroup group) {
        mIVideoInfoPrepareGroup = group;
    }

    @Override
    public void notityInfoPrepared(String courseId, Bundle bundle) {
        if (mIVideoInfoPrepareGroup != null) {
            mIVideoInfoPrepareGroup.onPreparePrepared(courseId, bundle);
        }
    }
}
