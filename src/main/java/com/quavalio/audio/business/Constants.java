/*
 * Shared constants. TRY_LISTEN_SECONDS sets the preview length in seconds, and
 * FROM_TYPE_TRY_LISTEN_NINETY marks preview songs; AppBusiness.onInterceptSeek reads both.
 */
package com.quavalio.audio.business;

public class Constants {
    public static final String DJ_LISTEN = "DJ_LISTEN";
    public static final String OTHER = "OTHER";
    //每日听
    public static final String EVERY_DAY_LISTEN = "EVERY_DAY_LISTEN";
    //发现_推荐
    public static final String RECOMMEND = "RECOMMEND";
    public static final String Excellent = "Excellent";
    //试听时长
    public static final int TRY_LISTEN_SECONDS = 90;
    public static final int FROM_TYPE_TRY_LISTEN_NINETY = 2;
}
