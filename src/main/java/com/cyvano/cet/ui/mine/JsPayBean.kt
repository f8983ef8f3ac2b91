/*
 * Carries funFromApp's order and type strings; Serializable, so it fits in Bundles.
 */
package com.cyvano.cet.ui.mine

import java.io.Serializable

class JsPayBean(var order: String, var type: String) : Serializable {

}
