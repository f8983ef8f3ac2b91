/*
 * Hooks the manager calls to replay a queued dialog or close a preempted one.
 */
package com.lantalio.common.widget.basedialog.abs;

public  interface IDialog {
    void realShow();//真正的显示，延时显示
    void realDismiss();//真正的关闭
}
