package com.cyvano.cet.utils.burypoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／
 * <p>
 * BpType  和服务端约定类型注解 (埋点需要)
 * <p>
 *＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BpType {
    String AD_H5 = "1";// 跳转H5
    String OPEN = "2";// 打开APP
    String BACK = "3";// push返回(不用有返回逻辑，记录下)
    String SHARE = "4";//分享
    String PAY_SUCCESS ="5"; //支付成功
    String BOOT_AD = "6";//闪屏页广告
    String ALERT_AD = "7";//弹窗广告
    String EXAM_ENTRANCE = "8";//考试列表页入口广告
    String MINE_ENTRANCE = "9";//我的页面入口广告
    String TEST_REPORT = "10";//测试报告页入口广告
}
