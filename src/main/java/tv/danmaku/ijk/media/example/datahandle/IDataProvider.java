/*
 * The contract for a data provider: it takes raw data with a course id, can be cancelled and
 * destroyed, and reports start, success (with a track number) or error to its listener.
 */
package tv.danmaku.ijk.media.example.datahandle;

import android.os.Bundle;

public interface IDataProvider<T> {

    String PROVIDER_URI_DATA ="provider_uri_data";

    interface OnDataProviderListener {

        void onProviderDataStart();

        void onProviderDataSuccess(Bundle result, long track);

        void onProviderError(Bundle result);
    }

    void handleRawData(T data, String courseId);

    void cancel();

    void destroy();
}
