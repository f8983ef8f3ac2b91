/*
 * A WebView subclass that sets up its own settings, cookies and JavaScript bridge, and hands page
 * events to listeners the host registers. Each constructor runs init(), which applies the
 * settings, registers with the default EventBus, exposes androidJsBack to pages as
 * appBaseJSContextObj and installs MyChromeClient. The host must call setDefault() separately to
 * install MyWebClient and the download listener. MyWebClient intercepts links: it opens app
 * schemes with intents and reloads http(s) pages with a Referer header and fresh cookies. The
 * domain recorded by the one-argument synchronousWebCookies is reused by goRefresh,
 * goRefreshCookies and the bridge's goReload. destroyWeb tears the view down and unregisters it
 * from EventBus.
 */
package com.cyvano.cet.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.common_statistics.business.AbleStatManager;
import com.cyvano.cet.MainActivity;
import com.cyvano.cet.MainApplication;
import com.cyvano.cet.activity.WebViewActivity;
import com.cyvano.cet.dialog.share.SharePlatBean;
import com.cyvano.lib_view.link.LogUtils;
import com.lantalio.net.IpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Nearly all behaviour beyond the settings is handed to optional listener fields; each one is
 * null-checked before use, so leaving a listener unset makes that event a no-op.
 */
public class BaseWebView extends WebView {
    /**
     * The constructor context. The bridge casts it to Activity, so with any other context those
     * bridge calls throw and are swallowed by their catch blocks.
     */
    private Context mcontent;
    protected BaseWebView mcurrentBase;
    /**
     * The last non-empty domain passed to synchronousWebCookies(String). While it stays empty,
     * goRefresh and goReload reload without stamping cookies again.
     */
    private String urlload = "";
    public ToNextActivityListener toNextActivity;
    private GetShareDataCallBack getShareDataCallBack;
    private MyWebViewCallBack mMyWebViewCallBack;
    /**
     * When true, MyWebClient consumes http and https navigations without loading them.
     */
    private boolean isWhite = false;

    private OnShareCallBack mOnShareCallBack;
    private OnBuyCallBack mOnBuyCallBack;
    private OnScrollChangedCallback mOnScrollChangedCallback;


    private boolean needIntrude = false;
    /**
     * When set, this listener fully replaces the default close handling of goBackClass and
     * goFinishActivity.
     */
    private ActivityFinishCallBack mActivityFinishCallBack = null;


    /*
     *滑块验证回调
     */
    private SlideSliderCallBack slideSliderCallBack = null;

    public boolean getisWhite() {
        return isWhite;
    }

    public void setisWhite(boolean isWhite) {
        this.isWhite = isWhite;
    }

    /**
     * Each constructor stores the context before init(), so every instance gets the same settings,
     * EventBus registration and JS bridge, whether it is built in code or inflated from XML.
     */
    public BaseWebView(Context context) {
        super(context);
        mcontent = context;
        init();
    }


    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontent = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontent = context;
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        this.mcurrentBase = this;
        // Registration is guarded because EventBus rejects a second registration of the same
        // subscriber. Any exception from register is swallowed, so construction never fails here.
        try {
            EventBus eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this); //避免重复注册
            }
        } catch (Exception e) {
        }

        WebSettings mWebSettings = getSettings();

        mWebSettings.setBuiltInZoomControls(false);
        // 不支持屏幕缩放
        mWebSettings.setSupportZoom(false);

        // 支持javascript
        mWebSettings.setJavaScriptEnabled(true);

        // Audio and video in pages start only after a user gesture, not from script on load.
        mWebSettings.setMediaPlaybackRequiresUserGesture(true);
        // 显示缩放控件
        mWebSettings.setDisplayZoomControls(true);
        //支持文件读取
        mWebSettings.setAllowFileAccess(true);

        // 不支持多窗口
        mWebSettings.setSupportMultipleWindows(false);

        // 自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许DOM 存储
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSettings.setUseWideViewPort(true);//支持viewport
        if (Build.VERSION.SDK_INT > 6) {
            mWebSettings.setAppCacheEnabled(true);
            mWebSettings.setLoadWithOverviewMode(true);
        }

        // Geolocation data goes into the app's private files directory.
        String dir = getContext().getFilesDir().getPath();
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setGeolocationDatabasePath(dir);
        getSettings().setDefaultTextEncodingName("UTF-8");
        //内容统一
        getSettings().setAllowContentAccess(true);
        //UA中追加zhihuishu标识
        String userAgent = getSettings().getUserAgentString();
        // The suffix is appended to the stock user agent, so pages and servers can tell requests
        // from this app apart from a plain browser.
        getSettings().setUserAgentString(userAgent + "; cyvano");
        //深色模式适配
        if (Build.VERSION.SDK_INT >= 29) {
            // On API 29 and up, the system dark theme does not recolour page content.
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= 19) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, https pages may load http subresources instead of having them
            // blocked.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Pages call window.appBaseJSContextObj.<method>(). From API 17 only methods annotated
        // with @JavascriptInterface are reachable.
        addJavascriptInterface(new androidJsBack(), "appBaseJSContextObj");
        // Only the chrome client is installed here; the WebViewClient and download listener are
        // added only by setDefault().
        initWebViewClient();
    }

    private void initWebViewClient() {
        setWebChromeClient(new MyChromeClient());

        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Must be called by the host to get link interception, Referer and cookie injection, and
     * download hand-off. Until then this class sets no WebViewClient.
     */
    public void setDefault() {
        MyWebClient myWebClient = new MyWebClient();
        setWebViewClient(myWebClient);
        setDownloadListener(new MyWebViewDownLoadListener());
    }


    /**
     * Replaces the WebView's built-in JS dialogs with MyAlertDialog and forwards title and
     * progress to mMyWebViewCallBack.
     */
    public class MyChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Returning true tells WebView the alert is handled, so it shows no dialog of its own.
            if (mcontent == null) {
                return true;
            }
            try {
                // The dialog is not cancelable, so the JsResult is settled only through the
                // button. Any failure to build or show it is swallowed.
                new MyAlertDialog.Builder(mcontent).setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            if (mcontent == null) {
                return true;
            }
            try {
                // The page's confirm() gets true from the 确定 button (result.confirm) and false
                // from 取消 (result.cancel).
                new MyAlertDialog.Builder(mcontent).setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).create().show();
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mMyWebViewCallBack != null) {
                mMyWebViewCallBack.onreceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is forwarded unchanged.
            super.onProgressChanged(view, newProgress);
            if (mMyWebViewCallBack != null) {
                mMyWebViewCallBack.loadProgress(newProgress);
            }

        }

    }


    /**
     * Records the domain for later refreshes, then stamps device, user and app-type cookies on it
     * and flushes them. The cookie calls run even when domainUrl is empty; only the urlload update
     * is skipped.
     */
    public void synchronousWebCookies(String domainUrl) {
        if (!TextUtils.isEmpty(domainUrl) && mcontent != null) {
            urlload = domainUrl;
        }
        // getInstance() below throws on every API level until the instance exists.
        CookieSyncManager.createInstance(mcontent);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each setCookie call adds one name=value pair scoped to domainUrl; setting a name again
        // replaces the earlier value.
        cookieManager.setCookie(domainUrl, "baseVersion=" + DeviceUtils.getSystemVersion());
        cookieManager.setCookie(domainUrl, "brand=" + DeviceUtils.getDeviceBrand());
        cookieManager.setCookie(domainUrl, "userId=" + MainApplication.getUserId_2());
        cookieManager.setCookie(domainUrl, "userId=" + MainApplication.getUserId_2());
        cookieManager.setCookie(domainUrl, "deviceId=" + com.lantalio.common.util.utils.DeviceUtils.getIMEI());
        cookieManager.setCookie(domainUrl, "baseAppType=1");
        cookieManager.setCookie(domainUrl, "baseAppClientType=9");
        // sync() flushes the in-memory cookies to persistent storage.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * MyWebClient uses this variant before every http(s) load. It leaves urlload untouched, sets
     * no userId or deviceId, and sends baseAppClientType=1 instead of the 9 used by the
     * one-argument variant.
     */
    public void synchronousWebCookies(String domainUrl, boolean needClearCookie) {
        // getInstance() below throws on every API level until the instance exists.
        CookieSyncManager.createInstance(mcontent);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        /**清除COOKIE**/
        if (needClearCookie) {
            // Clearing happens before stamping, so the values set below survive the wipe.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        cookieManager.setCookie(domainUrl, "baseVersion=" + DeviceUtils.getSystemVersion());
        cookieManager.setCookie(domainUrl, "brand=" + DeviceUtils.getDeviceBrand());
        cookieManager.setCookie(domainUrl, "baseAppType=1");
        cookieManager.setCookie(domainUrl, "baseAppClientType=1");
        CookieSyncManager.getInstance().sync();
    }


    /*
     *统计H5接口
     */
    public void pushH5Message(String urlString) {
        try {
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            treeMap.put("module", "appstudent-weburl");
            treeMap.put("urlString", urlString + "");
            AbleStatManager.getInstance().add("ali", treeMap, false);
        } catch (Exception e) {

        }
    }

    public boolean getNeedIntrude() {
        return needIntrude;
    }

    public void setNeedIntrude(boolean needIntrude) {
        this.needIntrude = needIntrude;
    }

    /**
     * 判断栈顶Activity的包名是否与给定值相同
     * @param packageName
     * @param context
     * @return
     */
    public boolean isForeground(String packageName, Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = componentName.getPackageName();
        if (currentPackageName.equals(packageName)) {
            return true;
        }
        return false;
    }


    /**
     * The JS bridge. WebView calls these methods on its own background thread, not the UI thread,
     * so methods that touch the view or activity post their work with runOnUiThread.
     */
    public class androidJsBack {




        @JavascriptInterface
        public int getAppSoftType() {
            return 1;
        }

        /**
         * 网络类型
         *
         * @return
         */

        @JavascriptInterface
        public int getNetworkStatus() {
            // Returns the network type as computed by NetUtils for this view's context.
            return NetUtils.getNetWork(getContext());
        }




        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void goBackClass() {
            try {
                if (mcontent == null) {
                    return;
                }

                // A context that is not an Activity makes this cast throw; the catch below then
                // drops the request.
                final Activity activity = (Activity) mcontent;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivityFinishCallBack != null) {
                            // 0 marks a request from goBackClass; goFinishActivity passes 1.
                            mActivityFinishCallBack.onActivityFinsh(0);
                        } else {
                            if (activity instanceof WebViewActivity) {//如果自己是webviewactivity
                                if (isForeground(activity.getPackageName(), activity)) {//应用在前台
                                    if (canGoBack()) {
                                        goBack();
                                    } else {
                                        activity.onBackPressed();
                                    }
                                } else {//应用退后台
                                    // Starts MainActivity before finishing, so the task still has
                                    // a screen after this activity closes, and fades between them.
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            } else {//不是webview
                                if (canGoBack()) {
                                    goBack();
                                } else {
                                    activity.finish();
                                }
                            }
                        }

                    }
                });
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void goFinishActivity() {
            try {
                if (mcontent == null) {
                    return;
                }

                final Activity activity = (Activity) mcontent;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivityFinishCallBack != null) {
                            mActivityFinishCallBack.onActivityFinsh(1);
                        } else {
                            activity.onBackPressed();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void captchaSuccess(String result, String judge) {
            if (slideSliderCallBack != null) {
                slideSliderCallBack.onSliderSuccess(result, judge);
            }
        }

        @JavascriptInterface
        public void captchaClose() {
            if (slideSliderCallBack != null) {
                slideSliderCallBack.onSliderDismiss();
            }
        }

        /**
         * 打开分享
         */
        @JavascriptInterface
        public void goOpenShare() {
            LogUtils.e("AppJsContext", " 跳转分享界面 ");
            if (mOnShareCallBack != null) {
                mOnShareCallBack.onClickShare();
            }
        }

        @JavascriptInterface
        public void payVipGoodsId(String vipGoodsId, String from) {
            LogUtils.e("AppJsContext", "跳转支付界面");
            if (mOnBuyCallBack != null) {
                mOnBuyCallBack.onClickBuy(vipGoodsId, from);
            }
        }

        /**
         * 跳转支付
         * @param json
         */
        @JavascriptInterface
        public void payVipGoodsId(String json) {
            LogUtils.e("AppJsContext", "跳转支付界面 json=" + json);
            if (mOnBuyCallBack != null) {
                mOnBuyCallBack.onClickBuy("", "");
            }
        }

        @JavascriptInterface
        public void payVipGoodsId() {
            LogUtils.e("AppJsContext", "跳转支付界面==无参");
            if (mOnBuyCallBack != null) {
                mOnBuyCallBack.onClickBuy("", "");
            }
        }

        /**
         * 在当前WebView中加载url
         *
         * @param modile
         */
        @JavascriptInterface
        public void openNewInterface(final String modile) {
            try {
                if (mcontent == null || TextUtils.isEmpty(modile)) {
                    return;
                }

                Activity activity = (Activity) mcontent;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(modile);
                    }
                });
            } catch (Exception e) {
                // If posting to the UI thread fails, for example because mcontent is not an
                // Activity, the URL is loaded directly from the bridge thread.
                if (!TextUtils.isEmpty(modile)) {
                    loadUrl(modile);
                }
            }
        }

        @JavascriptInterface
        public void joinPlanNoTest() {
            // Announces the event to every EventBus subscriber through an EventCenter carrying
            // this key.
            EventBus.getDefault().post(new EventCenter("complete_plan_video"));
        }

        @JavascriptInterface
        public void goReload() {
            if (!TextUtils.isEmpty(urlload)) {
                synchronousWebCookies(urlload);
            }
            reload();
        }


        @JavascriptInterface
        public void goBaseKefuInfo() {
            if (mcontent == null) {
                return;
            }
        }

        /**
         * 是否支持横屏
         * @param type
         */
        @JavascriptInterface
        public void setHorizontalOrVertical(int type) {
            if (mcontent == null) {
                return;
            }
        }

    }

    /**
     * H5接口映射方法
     *
     * @param appBaseVersion
     */
    public void applicationType(int appBaseVersion) {
        evaluateJavascript("javascript:applicationType(" + appBaseVersion + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * 新浪提前降数据
     */
    public void getSinaShareData() {
        // evaluateJavascript gives the function's return value as JSON text, so an undefined
        // result arrives as the string "null". The null check only filters a real null.
        evaluateJavascript("getSinaShareData()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                if (getShareDataCallBack != null && value != null) {
                    getShareDataCallBack.onShareSinaData(value);
                }
            }
        });
    }

    /**
     * 微信提前降数据
     */
    public void getWeChatShareData() {

        // Same flow as getSinaShareData, sending the result to onShareWechatData.
        evaluateJavascript("getWeChatShareData()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                if (getShareDataCallBack != null && value != null) {
                    getShareDataCallBack.onShareWechatData(value);
                }
            }
        });
    }

    /**
     * QQ提前降数据
     */
    public void getQQShareData() {
        // Same flow as getSinaShareData, sending the result to onShareqqData.
        evaluateJavascript("getQQShareData()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                if (getShareDataCallBack != null && value != null) {
                    getShareDataCallBack.onShareqqData(value);
                }
            }
        });
    }

    public void getWebSuccessUrl() {
        // Runs the page's getSuccessUrl function and discards the result.
        evaluateJavascript("getSuccessUrl()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Chooses the page script from the platform bean: expandId 1 or 2 runs getQQShareData(), and
     * any other value, such as 3, runs getWeChatShareData(). callback is invoked without a null
     * check and receives the raw JSON text.
     */
    public void getShareDataByScript(SharePlatBean bean2, final BaseCallback<String> callback) {
        String script = "getWeChatShareData()";
        int expandId = bean2.getExpandId();
        if (expandId == 1 || expandId == 2) {
            script = "getQQShareData()";
        }

        evaluateJavascript(script, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                callback.onSuccess(value);
            }
        });
    }

    public class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mMyWebViewCallBack != null) {
                mMyWebViewCallBack.onWebStart(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                if (url.startsWith("weixin://") || url.startsWith("alipays://")
                        || url.startsWith("mailto:") || url.startsWith("tel:")
                        || url.startsWith("dianping://") || url.startsWith("vipshop://") || url.startsWith("tbopen://")) {
                    if (mcontent == null) {
                        // Returning false lets the WebView try the URL itself.
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(mcontent, intent);
                    return true;
                }
            } catch (Exception e) {
                // When launching fails, for instance when no app handles the scheme, false hands
                // the URL back to the WebView. The resulting UNKNOWN_URL_SCHEME error is filtered
                // in onReceivedError below.
                return false;
            }

            if (url.startsWith("http:") || url.startsWith("https:")) {
                //统计H5接口
                if (url.startsWith("http:")) {
                    // Only plain http URLs are reported to statistics; https ones are not.
                    pushH5Message(url);
                }
                if (isWhite) {
                    // The navigation is consumed before any load starts, so the page stays where
                    // it is.
                    return true;
                }
                Map<String, String> header = new HashMap<String, String>();
                String website = IpUtil.SERVER_APP_WEB_PAY_NET;
                header.put("Referer", website);// 添加Referer请求头
                // Cookies are set before loadUrl so the new request carries them. The two-argument
                // variant leaves urlload unchanged.
                synchronousWebCookies(url, false);
                view.loadUrl(url, header);
                // Returning true after loading manually stops the WebView from loading the same
                // URL a second time.
                return true;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mMyWebViewCallBack != null) {
                mMyWebViewCallBack.onFinish(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mMyWebViewCallBack != null) {
                mMyWebViewCallBack.onError();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // On API 23 and up, errors whose description mentions UNKNOWN_URL_SCHEME are not
            // reported, so links with schemes the WebView cannot open do not show as page errors.
            if (error != null && Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(error.getDescription().toString()) && error.getDescription().toString().contains("UNKNOWN_URL_SCHEME")) {
                //禁止出现默认页面
            } else {
                if (mMyWebViewCallBack != null) {
                    mMyWebViewCallBack.onError();
                }
            }
        }

    }

    /**
     * Launches the intent, then tells toNextActivity that the app is leaving for another screen.
     * Nothing happens when either argument is null.
     */
    private void startActivity(Context context, Intent intent) {
        if (context != null && intent != null) {
            context.startActivity(intent);
            if (toNextActivity != null) {
                toNextActivity.nextPage();
            }
        }
    }

    public interface ToNextActivityListener {
        void nextPage();
    }

    public void setOnToNextActivityListener(ToNextActivityListener toNextActivity) {
        this.toNextActivity = toNextActivity;
    }


    public class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (mcontent == null) {
                return;
            }
            // Downloads are not handled inside the WebView; the URL is handed to whatever app
            // views it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mcontent, intent);
        }
    }

    /**
     * Stamps the cookies again for the domain recorded by synchronousWebCookies(String) before
     * reloading, so the reloaded request carries fresh values.
     */
    public void goRefresh() {
        if (!TextUtils.isEmpty(urlload)) {
            synchronousWebCookies(urlload);
        }
        reload();
    }

    /**
     * Same as goRefresh but without reloading; the new cookies apply to the next request.
     */
    public void goRefreshCookies() {
        if (!TextUtils.isEmpty(urlload)) {
            synchronousWebCookies(urlload);
        }
    }

    /**
     * Clears both session and persistent cookies and flushes the change. Unlike the two-argument
     * synchronousWebCookies, it sets no new cookies afterwards.
     */
    public void removeAllCookie() {
        if (getContext() == null) {
            return;
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();

    }

    /**
     * Detaches the clients and disables JS so no more callbacks reach the host, deletes WebView
     * database and cache files, detaches and blanks the view, then destroys it and leaves
     * EventBus. All steps share one try block, so an exception at any step skips every later one,
     * including destroy() and unregister.
     */
    public void destroyWeb() {
        try {

            setWebChromeClient(null);
            setWebViewClient(null);
            getSettings().setJavaScriptEnabled(false);
            mcontent.deleteDatabase("webview.db");
            mcontent.deleteDatabase("webviewCache.db");
            File appCacheDir = new File(mcontent.getCacheDir().getAbsolutePath() + "/webviewCache");
            if (appCacheDir.exists()) {
                appCacheDir.delete();
            }
            ((ViewGroup) getParent()).removeView(this);
            // Loading an empty page before destroy() clears the content still displayed.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            stopLoading();
            clearHistory();
            destroy();

            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    /**
     * 设置分享数据回调
     *
     * @param getShareDataCallBack
     */
    public void getShareData(GetShareDataCallBack getShareDataCallBack) {
        this.getShareDataCallBack = getShareDataCallBack;
    }


    public interface GetShareDataCallBack {
        void onShareSinaData(String data);

        void onShareWechatData(String data);

        void onShareqqData(String data);
    }


    /**
     * WebView加载渲染
     */
    public void setMyWebViewCallBack(MyWebViewCallBack mMyWebViewCallBack) {
        this.mMyWebViewCallBack = mMyWebViewCallBack;
    }

    /**
     * Fed by both clients: onWebStart, onFinish and onError come from MyWebClient, and title and
     * progress come from MyChromeClient. onError fires from both onReceivedError overloads.
     */
    public interface MyWebViewCallBack {

        /**
         * 加载结束回调
         *
         * @param webview
         * @param url
         */
        void onFinish(WebView webview, String url);

        /**
         * 加载开始回调
         *
         * @param webview
         * @param url
         * @param favicon
         */
        void onWebStart(WebView webview, String url, Bitmap favicon);

        /**
         * 加载错误回调
         */
        void onError();

        /**
         * 动态获取网页标题
         *
         * @param view
         * @param title
         */
        void onreceivedTitle(WebView view, String title);

        void loadProgress(int newProgress);
    }

    private void submitLogCat(String tag, String msg) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Passes the change and the raw vertical positions. For example, scrolling from t=100
            // to t=160 with no horizontal move gives dx=0, dy=60, t=160, oldt=100.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt, t, oldt);
        }
    }

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy, int t, int oldt);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public void setActivityFinishCallBack(ActivityFinishCallBack callBack) {
        mActivityFinishCallBack = callBack;
    }

    /**
     * The captcha listener is called from the JS bridge thread, not the UI thread.
     */
    public void setSlideSliderCallBack(SlideSliderCallBack callBack) {
        this.slideSliderCallBack = callBack;
    }

    /**
     * Receives 0 from the page's goBackClass and 1 from goFinishActivity; the host decides what
     * each one does.
     */
    public interface ActivityFinishCallBack {
        /**
         * @param type 0 finish activty       1 onbackPress
         */
        void onActivityFinsh(int type);
    }

    public interface SlideSliderCallBack {
        /**
         * @param result
         * @param judge
         */
        void onSliderSuccess(String result, String judge);

        void onSliderDismiss();
    }

    /**
     * 跳转支付 回调
     */
    public interface OnBuyCallBack {
        /**
         * 跳转支付界面
         *
         * @param vipGoodsId
         * @param from
         */
        void onClickBuy(String vipGoodsId, String from);
    }

    /**
     * Getter and setter for the payment listener used by the payVipGoodsId overloads.
     */
    public OnBuyCallBack getOnBuyCallBack() {
        return mOnBuyCallBack;
    }

    public void setOnBuyCallBack(OnBuyCallBack onBuyCallBack) {
        this.mOnBuyCallBack = onBuyCallBack;
    }

    /**
     * 分享 回调
     */
    public interface OnShareCallBack {
        /**
         * 跳转分享界面
         */
        void onClickShare();

    }

    /**
     * Getter and setter for the share listener used by goOpenShare.
     */
    public OnShareCallBack getOnShareCallBack() {
        return mOnShareCallBack;
    }

    public void setOnShareCallBack(OnShareCallBack onShareCallBack) {
        this.mOnShareCallBack = onShareCallBack;
    }

}
