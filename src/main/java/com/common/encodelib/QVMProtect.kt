package com.common.encodelib

/**
 * Marks the methods a protecting packer is to virtualise; it has no effect at run time.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class QVMProtect
