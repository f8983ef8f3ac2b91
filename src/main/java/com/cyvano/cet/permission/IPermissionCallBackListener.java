/*
 * Two-outcome callback that takes no arguments: success or failure.
 */
package com.cyvano.cet.permission;

public interface IPermissionCallBackListener {
    void success();

    void fail();
}
