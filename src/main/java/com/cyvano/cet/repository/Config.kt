/*
 * Holds the host for relative Retrofit paths and the payment host.
 */
package com.cyvano.cet.repository

object Config {
    const val BASE_URL = "https://cet-service.edu-platform.example"
    const val Base_PAY_URL = "https://appcomm-pay.edu-platform.example"
}
