// Stand-in for the ShanYan (chuanglan) one-key login SDK, which Maven Central does not serve: called when the
// user taps a custom view that the app added to the auth page (ShanYanUIConfig.Builder.addCustomView).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
