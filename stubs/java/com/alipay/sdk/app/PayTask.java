// Stand-in for the Alipay payment SDK, which Maven Central does not serve. Paying goes through Alipay's app or
// pages, which are not here, so no order is ever paid: pay() answers as the SDK does when the user leaves without
// paying, resultStatus 6001 (cancelled), or 4000 (order failed) for an empty order string.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks in the SDK until the payment flow ends, so the app calls it off the main thread.
     *
     * @param orderInfo        the signed order string from the app's server
     * @param isShowPayLoading whether the SDK shows its loading screen
     * @return "resultStatus={..};memo={..};result={..}"
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
