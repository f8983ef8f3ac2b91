/*
 * Tags a service method with the module EncryptInterceptor encrypts with.
 */
package com.lantalio.net.service

import com.common.encodelib.Emodule

@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
annotation class EncryptModule(val module: Emodule)  //加密模块
