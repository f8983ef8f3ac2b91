/*
 * Holds one advertisement as an immutable data class, so equality, hashing and copy all use every
 * constructor field; placement codes sit in the companion object.
 */
package com.cyvano.cet.data

data class AdvertisingData(
    val id:String,              //广告id
    val advertiseType:String,   //广告类型
    val advertiseLocation:String, //广告位类型1、海报位2、舒铺位
    val image:String,         //广告图(app端)
    val labelPosition:String, //角标位置(N:无;LT:左上;RT:右上;LB:左下;RB:右下)
    val title:String,         // 标题
    val subtitle:String,     //副标题
    val channelPosition:String, //位置ID
    val skipType:Int,         //跳转类型（0：无；1：链接跳转；2：活动页）
    val skipId:Int,          //跳转ID
    val skipActivityUrl:String,   //跳转安卓activeURL(android)/activeId(ios)/vcId(RN)
    val beginTime:String,         //开始时间
    val endTime:String,           //结束时间
    val imageWeb:String,          //广告图(web端)

){

    /**
     * Both codes are Strings like advertiseLocation, so any check against them compares text, not
     * numbers.
     */
    companion object{

        const val AD_LOCATION_A = "1"

        const val AD_LEARNING_HOME = "2"
    }

}
