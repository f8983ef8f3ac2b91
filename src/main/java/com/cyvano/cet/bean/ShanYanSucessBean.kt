package com.cyvano.cet.bean

/**
 * Carries a single token string, which can be reassigned after construction.
 */
data class ShanYanSucessBean(var token:String)
