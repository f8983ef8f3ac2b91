package com.cyvano.cet.bean

import com.lantalio.net.DefaultJson

/**
 * Reply of the captcha-checked SMS code request; only the base status and msg are read.
 */
class SendValidateCodeEntity : DefaultJson()
