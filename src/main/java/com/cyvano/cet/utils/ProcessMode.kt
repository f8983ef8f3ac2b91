/*
 * Restricts an Int parameter to MMKV's single- or multi-process mode values, kept at runtime.
 */
package com.cyvano.cet.utils

import androidx.annotation.IntDef
import com.tencent.mmkv.MMKV

/**
 * 用于表示 MMKV 过程同步模式的枚举
 */
@IntDef(
    MMKV.SINGLE_PROCESS_MODE,
    MMKV.MULTI_PROCESS_MODE
)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProcessMode
