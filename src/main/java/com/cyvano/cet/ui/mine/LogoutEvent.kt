package com.cyvano.cet.ui.mine

/**
 * @Description: 退出登录，共用事件
 */
class LogoutEvent {

}
