/*
 * Shows a web page in a BaseWebView. The URL comes from the launching intent's
 * GraduateH5Key.LOAD_URL_KEY extra, and an optional "title" extra is also read. initData must run
 * before initView, which reads both values. The back key walks back through the page history
 * before leaving the screen.
 */
package com.cyvano.cet.ui.mine

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.cyvano.cet.R
import com.cyvano.cet.utils.BaseWebView

class GraduateH5Activity : Activity() {
    var rl_top: View? = null;
    var title: String? = null;
    var loadUrl: String? = null;
    var url: String? = null

        var web_view: BaseWebView? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_hands_layout);
        initData();
        initView();
    }

    fun initData() {
        title=intent.getStringExtra("title");
        loadUrl=intent.getStringExtra(GraduateH5Key.LOAD_URL_KEY);
    }

    fun initView(){
        rl_top = findViewById(R.id.toolbar);
        // The title only decides whether the toolbar shows: visible for a non-empty title, gone
        // for null or empty.
        if (!TextUtils.isEmpty(title)){
            rl_top?.visibility = View.VISIBLE;

        }else{
            rl_top?.visibility = View.GONE;
        }
        web_view = findViewById(R.id.web_view);

        // The launching intent must carry the URL extra, or the !! throws here.
        web_view?.loadUrl(loadUrl!!);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the web view has history, back steps back one page and skips super, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view?.canGoBack()!!) {//表示按返回键 时的操作
            web_view?.goBack();   //后退
            return false;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
