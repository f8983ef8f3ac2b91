// Stand-in for the ShanYan (chuanglan) one-key login SDK, which Maven Central does not serve. There is no carrier
// here: the auth page (view.ShanYanAuthActivity) is a plain page, and a run or test plays the user on it with the
// public hooks below. Codes are the SDK's: 1022 init/pre-fetch done, 1000 page opened / login done (result {"token":"..."}),
// 1011 user went back, 1023 no carrier number to offer (not initialised, or setCarrierAvailable(false)).
//
// Hooks for a run or test (stand-in only):
//   tapLogin()            the user ticks the agreement and taps the login button: a fresh token to the login listener
//   tapOtherLogin()       the user taps the last custom view added (in Configs.kt: "验证码登录")
//   tapCustomView(i)      the user taps custom view i, in the order they were added
//   tapBack()             the user leaves the auth page: code 1011
//   setCarrierAvailable() false plays a phone whose carrier cannot give a number (no SIM, mobile data off)
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context appContext;
    private boolean initialized;
    private boolean carrierAvailable = true;
    private ShanYanUIConfig config;
    private boolean authPageOpen;
    private boolean finishOnLogin;
    private boolean privacyChecked;
    private boolean loadingVisible;
    private OneKeyLoginListener loginListener;
    private String lastToken;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        initialized = context != null && appId != null && !appId.isEmpty();
        appContext = context == null ? null : context.getApplicationContext();
        if (listener != null) {
            if (initialized) {
                deliver(() -> listener.getInitStatus(1022, result("code", 1022, "message", "初始化成功")));
            } else {
                deliver(() -> listener.getInitStatus(1023, result("code", 1023, "message", "appId为空")));
            }
        }
    }

    /** Pre-fetches the carrier number, as the SDK does before the auth page. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        int code = numberAvailable() ? 1022 : 1023;
        String message = code == 1022 ? "预取号成功" : unavailableMessage();
        if (listener != null) {
            deliver(() -> listener.getPhoneInfoStatus(code, result("code", code, "message", message)));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    /**
     * Opens the auth page: openListener gets 1000 when it is up (or 1023 when there is no number to offer), and
     * loginListener gets the outcome of what the user then does there (see the hooks).
     *
     * @param isFinish whether the page closes by itself once the login button has given a result
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!numberAvailable()) {
            String message = unavailableMessage();
            if (openListener != null) {
                deliver(() -> openListener.getOpenLoginAuthStatus(1023, result("code", 1023, "message", message)));
            }
            return;
        }
        this.finishOnLogin = isFinish;
        this.loginListener = loginListener;
        Object privacy = config == null ? null : config.get("privacyState");
        privacyChecked = Boolean.TRUE.equals(privacy);
        authPageOpen = true;
        appContext.startActivity(new Intent(appContext, ShanYanAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (openListener != null) {
            deliver(() -> openListener.getOpenLoginAuthStatus(1000, result("code", 1000, "message", "拉起授权页成功")));
        }
    }

    public void finishAuthActivity() {
        ShanYanAuthActivity.close();
        authPageOpen = false;
        loadingVisible = false;
        loginListener = null;
    }

    /** The loading circle the page shows while the login button's request is running. */
    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    // ---- hooks for a run or test (stand-in only) ----

    /** The user ticks the agreement (if unticked) and taps the login button. False when no auth page is open. */
    public boolean tapLogin() {
        if (!authPageOpen) {
            return false;
        }
        privacyChecked = true;
        loadingVisible = true;
        lastToken = "A1-" + UUID.randomUUID().toString().replace("-", "");
        OneKeyLoginListener listener = loginListener;
        if (finishOnLogin) {
            finishAuthActivity();
        }
        String token = lastToken;
        if (listener != null) {
            deliver(() -> listener.getOneKeyLoginStatus(1000, result("token", token)));
        }
        return true;
    }

    /** The user taps the custom view added last. False when no auth page is open or it has no custom view. */
    public boolean tapOtherLogin() {
        List<ShanYanUIConfig.CustomView> views = config == null ? null : config.getCustomViews();
        return views != null && tapCustomView(views.size() - 1);
    }

    /** The user taps custom view {@code index}, in the order the app added them. */
    public boolean tapCustomView(int index) {
        if (!authPageOpen || config == null || index < 0 || index >= config.getCustomViews().size()) {
            return false;
        }
        ShanYanUIConfig.CustomView custom = config.getCustomViews().get(index);
        if (custom.isFinish) {
            finishAuthActivity();
        }
        if (custom.listener != null) {
            deliver(() -> custom.listener.onClick(custom.view.getContext(), custom.view));
        }
        return true;
    }

    /** The user leaves the auth page with Back: the login listener gets 1011. */
    public boolean tapBack() {
        if (!authPageOpen) {
            return false;
        }
        OneKeyLoginListener listener = loginListener;
        finishAuthActivity();
        if (listener != null) {
            deliver(() -> listener.getOneKeyLoginStatus(1011, result("code", 1011, "message", "点击返回，用户取消免密登录")));
        }
        return true;
    }

    /** False plays a phone whose carrier cannot give its number: pre-fetch and the auth page then fail with 1023. */
    public void setCarrierAvailable(boolean available) {
        carrierAvailable = available;
    }

    public ShanYanUIConfig getConfig() {
        return config;
    }

    public boolean isAuthPageOpen() {
        return authPageOpen;
    }

    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    /** The token the last tapLogin() handed to the app, or null. */
    public String getLastToken() {
        return lastToken;
    }

    private boolean numberAvailable() {
        return initialized && carrierAvailable;
    }

    private String unavailableMessage() {
        return initialized ? "预取号失败：运营商无法获取本机号码" : "SDK未初始化";
    }

    private static String result(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    /** The SDK answers on the main thread. */
    private static void deliver(Runnable callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
