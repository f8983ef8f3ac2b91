/*
 * Shows a BaseWebView page whose address is the "httpUrl" intent extra with query parameters
 * added. The parameters come from the cached English level and the "mChannel" extra. getLayoutId
 * and initView override the PaymentActivity base. The page's buy and share callbacks move onto the
 * UI thread to start a goods query or show the share dialog. The chrome and view clients handle JS
 * alerts and drive the progress bar. The back key walks the page history before going back to
 * MainActivity, and onDestroy destroys the view.
 */
package com.cyvano.cet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cyvano.cet.MainActivity;
import com.cyvano.cet.R;
import com.cyvano.cet.dialog.PayDialog;
import com.cyvano.cet.ui.mine.PaymentActivity;
import com.cyvano.cet.utils.BaseWebView;
import com.cyvano.cet.utils.UserCacheUtil;
import com.lantalio.common.util.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends PaymentActivity implements PayDialog.OnPayCallBack {

    private WebSettings webSettings;
    private BaseWebView webView;
    private ProgressBar progressBar;

    private String httpUrl; //加载地址
    /**
     * Prefix that ends in "userId=", so a user id appended to it completes the query.
     */
    protected String payUrl = "http://www.app.example/appShare/postgraduate?userId=";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        httpUrl = getIntent().getStringExtra("httpUrl");
        String mChannel=getIntent().getStringExtra("mChannel");
        progressBar = findViewById(R.id.progressbar);
        // The URL built next gets four parameters. cetLevel is the cached level. channel is the
        // extra, or "1" when it is null or empty. goodsId is "1" for level "4" and "2" otherwise,
        // as in getVipGoodId. month is always "1". For example, level "4" with no channel gives
        // ?cetLevel=4&channel=1&goodsId=1&month=1.
        webView = findViewById(R.id.webView);

        //传入自定义参数，url可以是拼接自定义参数的字符串，用来控制页面功能的。
        String url=httpUrl+"?cetLevel="+UserCacheUtil.getEnLevel() +"&channel="+(TextUtils.isEmpty(mChannel)?"1":mChannel)+"&goodsId="+(TextUtils.equals("4", UserCacheUtil.getEnLevel())?"1":"2")+
                "&month="+"1";

        LogUtils.e("WebViewActivity",httpUrl);
        webView.synchronousWebCookies(url);
        webView.loadUrl(url);//WEBVIEW加载一个URL(可以加载网络以及本地的html页面)

        webView.addJavascriptInterface(this, "android"); //使javascript可以调用android.getClient。第一个参数为类。第二个参数为该类实例化的变量在javascript的名称。只能调用有JavascriptInterface注解的方法
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        webSettings = webView.getSettings();
        // Page scripts and the "android" interface need JavaScript on; LOAD_NO_CACHE makes each
        // load fetch from the network instead of the cache.
        webSettings.setJavaScriptEnabled(true); //开启JavaScript支持
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);        //支持缩放
        webSettings.setBuiltInZoomControls(true);//显示缩放按钮

        // Both callbacks hop onto the UI thread, so the goods query and the dialog run on the main
        // thread whichever thread BaseWebView calls from; the query uses the id from getVipGoodId.
        webView.setOnBuyCallBack(new BaseWebView.OnBuyCallBack() {
            @Override
            public void onClickBuy(String id,String h5Type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryGoodsInfo(getVipGoodId());
                    }
                });
            }
        });
        webView.setOnShareCallBack(new BaseWebView.OnShareCallBack() {
            @Override
            public void onClickShare() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getShareDialog().show();
                    }
                });
            }
        });
    }
    public String getVipGoodId(){
        // TextUtils.equals accepts null, so an uncached level simply gives "2".
        return TextUtils.equals("4", UserCacheUtil.getEnLevel())?"1":"2";
    }
    /**
     * 监听返回键 实现返回上一个页面，而不是退出整个应用程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i("WebViewLog", "是否有上一个页面:" + webView.canGoBack());
        // History comes first: if the page can go back, Back steps back a page and tells the page
        // through goBackForH5. A repeat count of 0 means only the first event of a held Back key
        // leaves, so holding the key does not start MainActivity many times. Any other key goes to
        // the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();//返回上一个页面
            goBackForH5(webView);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            goBackForH5(webView);
            Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            // Called right after finish so the fade replaces the default exit animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void getClient(String content) {
        Log.i("WebViewLog", "html调用客户端:" + content);//在安卓上将client字符串打印出来
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();//在不要使用 webview 时，最好将 webview 内容清掉并销毁。
        // Nulled after destroy, so getWebView returns null once the activity is gone.
        webView = null;
    }

    //加载进度：newProgress代表当前加载进度，同步到进度条
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert shows as a native dialog. result.confirm is called at once, so the script
            // resumes without waiting for the dialog to close. Returning true stops WebView from
            // showing its own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();//处理结果为确定状态,当js这个弹窗消失
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("WebViewLog", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The finishing and null checks skip updates that arrive while the activity is
            // closing.
            if (!isFinishing()) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        }
    };

    //页面状态：  处理各种通知&请求事件： WebViewClient帮助WebView去处理一些页面控制和请求通知。
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden when a page finishes and shown again by onPageStarted, so the bar is visible
            // only while loading.
            if (!isFinishing() && progressBar != null) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!isFinishing() && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            Log.i("WebViewLog", "拦截url:" + url);
            // Only an exact match of this one string is blocked with a toast and true. Any other
            // URL, even one that differs only in scheme or trailing slash, goes to the default
            // handling, which lets WebView load it itself.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(WebViewActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public BaseWebView getWebView() {
        return webView;
    }
}
