package com.cyvano.cet.ui.mine

/**
 * Delivery record shown to the user. Every field is declared as a non-null String.
 */
data class AddrUserData(
    val cetLevel:String,       // 级别
    val endTime:String,
    val createTime:String,     // 申请时间
    val receiveName:String,    // 收件人
    val receiveMobile:String,  // 手机号
    val receiveAddr:String,    // 详细地址
    val logsiticsNum:String,   // 快递编号
    val sendTime:String,       // 发货时间
    val url:String             // 信息编辑链接
)
