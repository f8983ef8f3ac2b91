// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which Maven Central does not serve: what the picker
// hands back, on the main thread.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
