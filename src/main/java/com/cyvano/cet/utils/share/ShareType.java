package com.cyvano.cet.utils.share;

import androidx.annotation.IntDef;

/**
 * 分享类型的注解
 *
 * IntDef 后面的大括号里面就记录着你要限定的常量
 */
@IntDef(value = {
        ShareHelper.TEXT,    // 平台: all
        ShareHelper.LINK,    // 平台: all
        ShareHelper.IMAGE,   // 平台: all
        ShareHelper.MUSIC,   // 平台: all
        ShareHelper.VIDEO,   // 平台: all
})
public @interface ShareType {
}
