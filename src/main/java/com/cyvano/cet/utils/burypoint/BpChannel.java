package com.cyvano.cet.utils.burypoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／
 * <p>
 * BpChannel  主页面注解 (埋点需要)
 * <p>
 *＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／＼(^▽^)／
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BpChannel {
    String BOOT_AD = "1";//闪屏页广告
    String ALERT_AD = "2";//弹窗广告
    String EXAM_ENTRANCE = "3";//考试列表页入口广告
    String MINE_ENTRANCE = "4";//我的页面入口广告
    String TEST_REPORT = "5";//测试报告页入口广告
}
