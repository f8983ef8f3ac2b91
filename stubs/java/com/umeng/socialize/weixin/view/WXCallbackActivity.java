// Stand-in for the Umeng share SDK, which Maven Central does not serve: the screen WeChat opens to return a share
// result (the app's wxapi.WXEntryActivity extends it). No share is ever handed to WeChat here, so there is no
// result to read: it closes at once, as the SDK's does after passing a result on.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
