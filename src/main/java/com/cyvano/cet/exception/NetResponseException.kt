/*
 * Exception holding an error code and message; msg is also passed to Exception.
 */
package com.cyvano.cet.exception

class NetResponseException(var errCode: String?, var msg: String?) : Exception(msg) {

}
