package com.cyvano.cet.utils.burypoint

import com.cyvano.cet.utils.UserCacheUtil

/**
 * Default cetLevel and userId are read from UserCacheUtil when the bean is built, not when sent.
 */
data class BpParamsBean(
    val channel: String,//   是	"1:coupon；2：link；3：discount；4：push；5：original"
    val clickType: String,//	是	"点击：1；不点击：2"
    val cetLevel: String = UserCacheUtil.getEnLevel(),//	否		四级传0，六级传1
    val clientType: String = "1",//	否		Android传1
    val userId: String = UserCacheUtil.getUuid()//	是
)
