package tv.danmaku.ijk.media.example.listener;

import android.net.Uri;

import tv.danmaku.ijk.media.example.datahandle.BaseDataProvider;

/** The player's source was cleared, or set to a Uri or to a data provider. */
public interface OnRawResourceChangedListener {
    void onResourceCleared();

    void onResourceSet(Uri uri);

    void onResourceSet(BaseDataProvider dataProvider);
}
