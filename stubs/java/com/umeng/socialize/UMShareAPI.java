// Stand-in for the Umeng share SDK, which Maven Central does not serve. A share goes through the platform's client
// app (WeChat, QQ); this stand-in has no way to hand content to one, so ShareAction reports "not installed" (error
// 2008) when the client is missing, as the SDK does, and a cancelled share when it is there.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Whether the client app the platform shares through is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Results of the client apps' share screens come back here; this stand-in never starts one, so there is none
     * to route.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
