/*
 * Adds nothing to WXCallbackActivity, so all of its behaviour comes from that inherited Umeng
 * class.
 */
package com.cyvano.cet.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
