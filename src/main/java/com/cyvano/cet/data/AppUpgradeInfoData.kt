/*
 * Immutable holder of upgrade details, compared by all eleven fields because it is a data class.
 */
package com.cyvano.cet.data

/**
 * Five fields are Int, and the other six, including verName and updateTime, are non-null Strings.
 */
data class AppUpgradeInfoData (
        val apkMD5: String,
        val update: String,
        val verName: String,
        val updateTime: String,
        val verCode: Int,
        val latestUpdateVersion: Int,
        val patchSize: Int,
        val apkUrl: String,
        val updateMode: Int,
        val apkSize: Int,
        val updateContent: String
)
