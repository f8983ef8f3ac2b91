package com.cyvano.lib_upgrade.model

import com.cyvano.lib_upgrade.constant.UiType

/**
 * 更新弹窗的样式. Resource ids and colours of 0 / null keep the default look.
 */
data class UiConfig(
    /** UiType.SIMPLE, PLENTIFUL (with the logo) or CUSTOM */
    var uiType: String = UiType.SIMPLE,
    var cancelBtnText: String = "暂不更新",
    var updateLogoImgRes: Int = 0,
    var updateBtnBgRes: Int = 0,
    var titleTextColor: Int? = null,
    var titleTextSize: Float? = null,
    var contentTextColor: Int? = null
)
