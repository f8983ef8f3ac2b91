/*
 * Base class for providers that turn raw data into playable media info. It stores the listener,
 * the GroupValue, the raw data with its course id, and a track number. Subclasses report progress
 * through the protected onProvider* methods, which forward to the listener when one is set and
 * otherwise do nothing. The track set by setTrack is attached to every success callback.
 */
package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

import tv.danmaku.ijk.media.example.receiver.GroupValue;

/**
 * 数据提取器
 */
public abstract class BaseDataProvider<T> implements IDataProvider<T> {

    private OnDataProviderListener mInternalListener;
    private GroupValue mGroupValue;
    private T rawData;
    private String courseId;
    private long track;

    public final void setDataProviderListener(OnDataProviderListener listener) {
        mInternalListener = listener;
    }

    public final void setGroupValue(GroupValue groupValue) {
        mGroupValue = groupValue;
    }

    public final GroupValue getGroupValue() {
        return mGroupValue;
    }

    public final void setTrack(long track) {
        this.track = track;
    }

    public final void setRawData(T rawData, String courseId) {
        this.rawData = rawData;
        this.courseId = courseId;
    }

    public final T getRawData() {
        return rawData;
    }

    public final String getCourseId() {
        return courseId;
    }

    @Override
    public void destroy() {
        // Only the GroupValue reference is dropped. The listener, raw data and track stay set, so
        // callbacks can still reach the listener.
        mGroupValue = null;
    }

    protected final void onProviderDataStart() {
        if (mInternalListener != null) {
            mInternalListener.onProviderDataStart();
        }
    }

    protected final void onProviderMediaDataSuccess(Bundle bundle) {
        if (mInternalListener != null) {
            // Passes the track last given to setTrack, or 0 if setTrack was never called.
            mInternalListener.onProviderDataSuccess(bundle, track);
        }
    }

    protected final void onProviderError(Bundle bundle) {
        if (mInternalListener != null) {
            mInternalListener.onProviderError(bundle);
        }
    }
}
