package com.cyvano.lib_upgrade.model

/**
 * 更新的行为
 */
data class UpdateConfig(
    /** show the progress dialog while downloading */
    var alwaysShowDownLoadDialog: Boolean = false,
    /** no cancel button; the dialog cannot be dismissed */
    var isForce: Boolean = false,
    /** ask before downloading when not on WiFi */
    var checkWifi: Boolean = false,
    /** install only if the apk is signed with the same certificate as this app */
    var needCheckMd5: Boolean = false,
    /** show the download progress as a notification */
    var isShowNotification: Boolean = true,
    var notifyImgRes: Int = 0,
    /** directory the apk is saved in; empty means the app's external files directory */
    var apkSavePath: String = "",
    /** file name without ".apk"; empty means the app name */
    var apkSaveName: String = ""
)
