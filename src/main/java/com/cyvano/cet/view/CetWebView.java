/*
 * A WebView subclass that applies the same settings in every constructor, exposes two JavaScript
 * bridges and routes link clicks through its own client. Listed app schemes go to external
 * activities. An http(s) link whose host matches the current page or the pay server host reloads
 * in place with synced cookies and a Referer header, and other http(s) links open outside. The
 * jsObj bridge forwards VIP purchase requests to the Listener given to setListener. The other
 * bridge returns user values and can finish the hosting Activity.
 */
package com.cyvano.cet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvano.cet.MainApplication;
import com.cyvano.cet.utils.DeviceUtils;
import com.cyvano.cet.utils.UserCacheUtil;
import com.lantalio.common.util.log.LogUtils;
import com.lantalio.net.IpUtil;

import java.util.HashMap;
import java.util.Map;

public class CetWebView extends WebView {

    /**
     * All four constructors call initView after super, so views inflated from XML and views built
     * in code get identical setup.
     */
    public CetWebView(Context context) {
        super(context);
        initView(context);
    }

    public CetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CetWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public CetWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        WebSettings webSettings = getSettings();

        //设置支持缩放
        webSettings.setBuiltInZoomControls(false);
        //设置双击放大缩小
        webSettings.setSupportZoom(false);
        //设置这个属性，否则js不运行，
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许在无触摸交互的情况下播放媒体
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        //设置可以显示缩放控制条
        webSettings.setDisplayZoomControls(true);
        //支持文件访问
        webSettings.setAllowFileAccess(true);
        //禁止WebView加载多窗体
        webSettings.setSupportMultipleWindows(false);
        //设置WebView可以打开js页
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);   // 使用广视角模式
        if (Build.VERSION.SDK_INT > 6) {
            webSettings.setAppCacheEnabled(true);
            webSettings.setLoadWithOverviewMode(true);  // 适应屏幕
        }

        // The app's internal files directory path is reused as the geolocation database location.
        String appCacheDir = getContext().getFilesDir().getPath();
        //启用地理位置服务并设置定位的数据库路径
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(appCacheDir);

        getSettings().setDefaultTextEncodingName("UTF-8");
        //启用或禁止WebView访问内容URL。(加载asset 目录下的js 文件要用)
        getSettings().setAllowContentAccess(true);
        // The default User-Agent is read first and a fixed suffix is appended, so pages still see
        // the platform string followed by the app marker.
        String ua = getSettings().getUserAgentString();
        String userAgent = ua + "; cyvano";
        getSettings().setUserAgentString(userAgent);

        if (Build.VERSION.SDK_INT >= 29) {
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Images load automatically on KitKat and later and are held back on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }
        //支持内容重新布局
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSettings().setSafeBrowsingEnabled(false);
        }

        // 添加js交互接口类
        addJavascriptInterface(new AndroidJsBack(), "appBaseJSContextObj");
        // Page scripts reach AndroidJsBack under the name appBaseJSContextObj and JsObject under
        // the name jsObj.
        addJavascriptInterface(new JsObject(), "jsObj");

        // Installed last; from then on every link navigation passes through
        // MyWebClient.shouldOverrideUrlLoading.
        setWebViewClient(new MyWebClient());
    }


    /**
     * cookie 同步
     *
     * @param url ：域名
     */
    public void synchronousWebCookies(String url) {
        // Before Lollipop, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each setCookie adds one name=value pair for the url's domain, with values read at call
        // time. Calling this just before loading therefore sends the current user's id, avatar and
        // device details.
        cookieManager.setCookie(url, "baseUuid="+ MainApplication.getUserId_2());
        cookieManager.setCookie(url, "baseHeadPic="+ UserCacheUtil.getUserAvatar());
        cookieManager.setCookie(url, "baseVersion=" + DeviceUtils.getSystemVersion());
        cookieManager.setCookie(url, "brand=" + DeviceUtils.getDeviceBrand());
        cookieManager.setCookie(url, "baseAppType=1");
        cookieManager.setCookie(url, "baseAppClientType=1");


        // Writes the cookies to persistent storage right away rather than waiting for the periodic
        // sync.
        cookieManager.flush();


    }


    //webview 客户端
    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }


        /**
         * Returns false only for an empty URL or when launching an external scheme throws, which
         * lets the WebView try the URL itself. Every other URL returns true, meaning this method
         * handles it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            try {

                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("mailto:") //邮箱
                        || url.startsWith("tel:")//电话
                        || url.startsWith("dianping://")//大众点评
                        || url.startsWith("vipshop://")//唯品会
                ) {
                    // ACTION_VIEW with the raw URL. If no app can take it, startActivity throws
                    // and the catch returns false.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

            } catch (Exception e) {
                return false;
            }

            if (url.startsWith("tbopen://")) {//打开淘宝
            } else if ((url.startsWith("http:") || url.startsWith("https:")) && isTrustedHost(view, url)) {
                // For a matching host, cookies are synced for that URL before loadUrl, so the
                // reload carries them together with the pay server address as Referer.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", IpUtil.SERVER_APP_WEB_PAY_NET);
                synchronousWebCookies(url);
                view.loadUrl(url, extraHeaders);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                try {
                    // Other hosts open in an outside app. A failure to launch is swallowed and
                    // true is still returned, so the view stays on the current page.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            if (error == null) {
                return;
            }

            // 过滤掉一部分
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!TextUtils.isEmpty(error.getDescription().toString()) && error.getDescription().toString().contains("UNKNOWN_URL_SCHEME")) {
                }
            }
        }

    }


    /**
     * 供网页调用的 JS 接口
     */
    public class AndroidJsBack {


        /**
         * 注释with annotation @android.webkit.JavascriptInterface .
         * 在API level 17 (Android 4.2)以上，必须使用@JavascriptInterface注释允许JavaScript访问某个接口所有的公共方法。
         */

        @JavascriptInterface
        public String getappUserUUID() {
            // The UUID comes from MainApplication and is logged at error level on every page call.
            LogUtils.e("AndroidJsBack", "获取用户uuid=" + MainApplication.getUserId_2());
            return MainApplication.getUserId_2();
        }


        /**
         * 获取用户真名
         *
         * @return
         */
        @JavascriptInterface
        public String getappUserName() {
            LogUtils.e("AndroidJsBack", "获取用户真名=");
            return "返回用户名称";
        }

        /**
         * 获取用户头像
         *
         * @return
         */
        @JavascriptInterface
        public String getappUserHeadImageURL() {
            LogUtils.e("AndroidJsBack", "获取用户头像=" + UserCacheUtil.getUserAvatar());
            return UserCacheUtil.getUserAvatar();
        }

        @JavascriptInterface
        public String getAndroidDeveiceId() {
            return "返回设备信息";
        }

        @JavascriptInterface
        public int getVersionCode() {
            return 2;
        }


        // 0 android   1  ios
        @JavascriptInterface
        public int getAppSoftType() {
            return 1;
        }


        /**
         * 目前不做处理
         *
         * @param visible 是否显示标题 0 : 不显示  1 ： 显示
         */
        @JavascriptInterface
        public void setTitleVisible(int visible) {

        }


        /**
         * 返回上一层级界面（Webview）
         */
        @JavascriptInterface
        public void goFinishActivity() {
            LogUtils.e("AndroidJsBack", "点击=goFinishActivity");
            try {
                // getContext is cast to Activity; a non-Activity context throws
                // ClassCastException, which the catch ignores. The finish is posted with
                // runOnUiThread because bridge methods run on a WebView background thread, not the
                // UI thread.
                if (getContext() == null) {
                    return;
                }
                final Activity activity = (Activity) getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * 返回上一层级界面（页面）
         */
        @JavascriptInterface
        public void goBackClass() {
            // Does exactly what goFinishActivity does: it finishes the whole Activity rather than
            // stepping back in WebView history.
            LogUtils.e("AndroidJsBack", "点击=goBackClass");
            try {
                if (getContext() == null) {
                    return;
                }
                final Activity activity = (Activity) getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            } catch (Exception e) {
            }
        }
    }


    /**
     * 供 H5 页面调用的 JS 接口
     */
    public class JsObject {

        // 0 android   1  ios
        @JavascriptInterface
        public int wX() {
            LogUtils.e("JsObject", "H5调用 wX ");
            return 1;
        }

        @JavascriptInterface
        public String payType() {
            LogUtils.e("JsObject", "H5调用 payType ");
            return "2";
        }

        @JavascriptInterface
        public void payVipGoodsId(String string, String month) {
            LogUtils.e("JsObject", "H5调用 payVipGoodsId goodsId=" + string + "\n month=" + month);
            // Called on the JavaScript bridge thread, so the listener must move any UI work to the
            // main thread. Without setListener the request is only logged.
            if (mListener != null){
                mListener.onClickOpenVip(string,month);
            }
        }

        @JavascriptInterface
        public void goBack() {
            LogUtils.e("JsObject", "H5调用 goBack ");
        }


        @JavascriptInterface
        public void funFromApp(String order,String type) {
            LogUtils.e("JsObject", "H5调用funFromApp order=" + order + "\n type=" + type);
        }

        @JavascriptInterface
        public void openCustomerService() {
            LogUtils.e("JsObject", "H5调用 openCustomerService ");
        }
    }


    /**
     * Compares hosts ignoring case, so hosts that differ only in letter case match. A URL without
     * a host returns false. When the view has no current URL, equalsIgnoreCase(null) is false and
     * only the pay server host can match.
     */
    private boolean isTrustedHost(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String current = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
        return host.equalsIgnoreCase(current)
                || host.equalsIgnoreCase(Uri.parse(IpUtil.SERVER_APP_WEB_PAY_NET).getHost());
    }

    /**
     * Holds one listener, replaced by each setListener call; while null, VIP clicks from the page
     * are only logged.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        /**
         * Receives the goods id and month strings exactly as the page passed them to
         * payVipGoodsId.
         */
        void onClickOpenVip(String vipId,String type);
    }
}
