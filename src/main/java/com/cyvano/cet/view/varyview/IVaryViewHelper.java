/*
 * Contract VaryControl uses to inflate state pages, swap them in and restore the host.
 */
package com.cyvano.cet.view.varyview;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
    void restoreView();

    void showLayout(View view);

    View inflate(int resId);

    Context getContext();

    View getView();
}
