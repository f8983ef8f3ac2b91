/*
 * JSON result model extending DefaultJson with one nullable rt field.
 */
package com.cyvano.cet.login

import com.lantalio.net.DefaultJson

 class AddToken : DefaultJson() {
    var rt: Int? = null
}
