/*
 * Marks Int parameters that take a DataCache process mode value.
 */
package com.lantalio.common.util.cache

@Retention(value = AnnotationRetention.RUNTIME)
annotation class ProcessMode
