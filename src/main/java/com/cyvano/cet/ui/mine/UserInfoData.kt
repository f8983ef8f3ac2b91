/*
 * Holds one user's profile values as a plain immutable record; yes/no markers such as the VIP and
 * card flags are kept as strings, not booleans.
 */
package com.cyvano.cet.ui.mine

/**
 * With no defaults, every one of the twenty fields must be supplied, and equality compares them
 * all.
 */
data class UserInfoData(
        val cetCard: String,
        val cetLevel: String,
        val guidePicUrl: String,
        val guideUrl: String,
        val hasCetCard: String,
        val hasGuide: String,
        val hasVip: String,
        val imgUrl: String,
        val leftDay: String,
        val nickName: String,
        val portraitNumber: String,
        val shareUrls: List<Any>,
        val qqUrl: String,
        val vipState: String,
        val title: String,
        val titleDesc: String,
        val userId: String,
        val vipEndTime: String,
        val vipPrice: String,
        val buyVipUrl:String
)
