/*
 * Shows an agreement page in a WebView and lets that page's JavaScript go back or close the screen
 * through the "appBaseJSContextObj" bridge. The "secret_url" extra selects the privacy policy,
 * "certificate_url" selects the certificate application rules, and otherwise the user agreement
 * loads. A non-empty appType extra is added as a query parameter to the first and last of these
 * only. onDestroy destroys the WebView and clears the field.
 */
package com.lantalio.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.immersionbar.ImmersionBar;
import com.lantalio.common.util.R;

/**
 * 注册协议
 */
public class RegisterAgreementActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.layout_root))
                .statusBarDarkFont(true)
                .init();
        mWebView = (WebView) findViewById(R.id.activity_pay_agreement_wv_view);
        initWebSet();
        // The bridge is registered before loadUrl, so the first page can call it as soon as it
        // loads.
        mWebView.addJavascriptInterface(new androidJsBack(), "appBaseJSContextObj");
        // appType stays empty when the extra is missing, and then no query string is added.
        String appType = getIntent() != null ? getIntent().getStringExtra("appType") : "";
        if (getIntent() != null && getIntent().getBooleanExtra("secret_url", false)) {
            mWebView.loadUrl("https://www.agreement-host.example/columnsapp/student/UserPrivacyProtocol/PrivacyPolicy.html"
                    + (TextUtils.isEmpty(appType) ? "" : "?appType=" + appType));
        } else if (getIntent() != null && getIntent().getBooleanExtra("certificate_url", false)) {
            //证书申请规范
            mWebView.loadUrl("https://www.agreement-host.example/columnsapp/student/UserPrivacyProtocol/cardProtocal.html");
        } else {
            mWebView.loadUrl("https://www.agreement-host.example/columnsapp/student/UserPrivacyProtocol/UserPrivacyProtocol.html"
                    + (TextUtils.isEmpty(appType) ? "" : "?appType=" + appType));
        }
    }

    private void initWebSet() {
        WebSettings mWebSettings = mWebView.getSettings();
        //是否支持缩放按钮 true  false
        mWebSettings.setBuiltInZoomControls(false);
        //是否支持缩放
        mWebSettings.setSupportZoom(true);
        // JavaScript must be on for the page to reach the registered bridge object.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setDomStorageEnabled(true);
        //是否保存密码
        mWebSettings.setSavePassword(false);
    }
    /**
     * js交互 goBackClass  goFinishActivity 返回按钮逻辑
     */
    public class androidJsBack {

        @JavascriptInterface
        public void goBackClass() {
            // JavascriptInterface methods are called off the UI thread, so WebView navigation and
            // finish are posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Steps back through the WebView's page history first, and closes the screen
                    // only when there is no earlier page.
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void goFinishActivity() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Setting the field to null after destroy makes the null check in goBackClass skip the
            // destroyed view.
            mWebView.destroy();
            mWebView = null;
        }

    }
}
