/*
 * Constants for payment: a base API address, request paths under it, and plain tag strings that
 * the comments tie to results and screen events. The paths and the tags share one namespace, so a
 * constant's role shows only from its value.
 */
package com.cyvano.cet.ui.mine;

/**
 * 支付相关接口主地址+子地址
 */
public interface NewPayTag {
    /**
     * The request paths below are meant to be combined with this base address.
     */
    String baseUrl = "https://pay-api.example";//接口主地址
    String dialog_back = "dialog_back";//我的界面dialog返回
    String dialog_payfinish = "dialog_payactivityfinish";//我的界面pay退出activity
    String dialog_reload = "dialog_reload";//重新加载界面
    String dialog_showfinish = "dialog_showfinish";//退出界面

    /**
     * These paths have no leading slash, unlike addressData and getwebsucess further down.
     */
    String zhidianPayorderId = "commservpay/wallet/findCoinCouponList";//全部点券
    String goodInfos = "commservpay/pay/goods/info";//商品详情查询
    String explainList = "commservpay/recharge/explain/android";//充值金额显示
    String queryBill = "commservpay/order/query/purchaseRecordList";//订单记录
    String queryOrder = "commservpay/order/query/status";//查询订单支付状态
    String alipayPayorderId = "commservpay/aliPay/postgraduate/app";//支付宝支付
    String wechatPayorderId = "commservpay/wxPay/postgraduate/app";//微信支付
    String zhidianComsume = "commservpay/knowCoinPay/comsume";//知点消耗
    String zhidianOder = "commservpay/knowCoinPay/order/v2";//知点消耗

    String walletData = "commservpay/wallet/findAccountWallet";  //我的余额数据
    String addressData = "/app_2c/credential/findDeliveryAddressList";//常用地址
    /**
     * From here on the constants are tag strings rather than request paths, except getwebsucess at
     * the end.
     */
    String zhb_zf = "zhb_zf";//支付宝支付后拿到结果的通知
    String wx_zf_order = "wx_zf_order";//微信支付后拿到结果的通知
    String newOrderConfim = "new_order_confim";//新订单界面确认支付成功
    String newOrderFail = "new_order_fail";//新订单界面取消支付
    String newPayalipay = "new_zhifubao_pay";//新订单界面支付宝支付成功
    String newPayzhidianList = "new_zhidian_list";//新订单界面后获得知点数量
    String newWalletData = "new_wallet_data";//新订单界面后获得钱包数据
    String refresh_web_data = "refresh_web_sucess";//刷新H5页面
    String getwebsucess = "/online-2c/address/getPaySuccessUrl"; //获取支付成功H5地址
}
