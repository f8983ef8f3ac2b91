/*
 * Callback contract for the outcome of a permission request: success, an ordinary denial, or a
 * denial where no rationale is offered any more.
 */
package com.cyvano.cet.permission;

import android.app.Activity;

public interface IPermissionCallBack {


    void success(Activity context, int requestCode);
    /*
     * 权限获取失败
     * permission 被拒绝的权限
     *
     * */
    void fail(Activity context, int requestCode, String[] permissions);
    /*
     * 权限获取失败
     * permission 被拒绝且勾选了不再询问的权限
     *
     * */
    void alwaysDenied(Activity context, int requestCode, String[] permissions);
}
