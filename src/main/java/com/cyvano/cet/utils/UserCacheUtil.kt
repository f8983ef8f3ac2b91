/*
 * Keeps the user's profile, level and study settings in the key-value store from
 * DataCacheUtil.withDefault(). Every save goes through saveOrDelete, so passing null removes a key
 * instead of writing it. The user id and uuid are also held in memory fields that their save
 * methods update and their getters fill from storage. saveUser and clearUser each reset a
 * different set of keys.
 */
package com.cyvano.cet.utils

import android.text.TextUtils
import com.cyvano.cet.bean.UserInfoEntity
import com.cyvano.cet.data.WordShareData
import kotlin.jvm.JvmStatic

object UserCacheUtil {
    private const val USER_ID = "user_id"
    private const val UUID = "uuid"
    private const val CET_CLASS = "cet_class"

    private var mUserId: String? = null
    private var mUuid: String? = null
    private var mToken : String? = null
    /**
     * Created on first access, so the store is not opened until some getter or setter runs.
     */
    private val dataCacheUtil by lazy { DataCacheUtil.withDefault() }

    fun saveUuid(uuid: String?) {
        mUuid = uuid
        saveOrDelete(UUID, uuid)
    }

    fun getUsId(): String {
        // An empty cached value is looked up again on each call.
        if (mUserId.isNullOrEmpty()) mUserId = dataCacheUtil.getStringData(USER_ID, "")
        return mUserId as String
    }

    /**
     * Caches the first read even when it is empty, so that value stays until saveUuid changes it.
     * getUsId, by contrast, retries empty values.
     */
    fun getUuid(): String = mUuid ?: dataCacheUtil.getStringData(UUID, "").also { mUuid = it } as String

    fun saveUserId(userId: String?) {
        mUserId = userId
        saveOrDelete(USER_ID, userId)
    }

    /**
     * Same caching as getUuid: an empty stored id stays cached until saveUserId replaces it.
     */
    fun getUserId(): String = mUserId ?: dataCacheUtil.getStringData(USER_ID, "").also { mUserId = it } as String

    fun saveNickname(nickname: String?) = saveOrDelete("nickname", nickname)

    fun getNickname() = dataCacheUtil.getStringData("nickname", "")

    fun saveName(name: String?) = saveOrDelete("userName", name)

    /**
     * Reads the name written by saveName, then the nickname. When both are empty, it builds
     * 用户 plus the user id and stores it as the nickname.
     */
    fun getName(): String {
        var name = dataCacheUtil.getStringData("userName", "")
        if (name.isNullOrEmpty()) {
            name = getNickname()
            if (name.isNullOrEmpty()) name = "用户${getUserId()}"
            // Runs whenever userName is empty. An existing nickname is written back unchanged, and
            // a built name becomes the nickname.
            saveNickname(name)
        }
        return name
    }

    fun saveUserAvatar(userAvatar: String?) = saveOrDelete("userAvatar", userAvatar)

    @JvmStatic
    fun getUserAvatar() = dataCacheUtil.getStringData("userAvatar", "")

    fun saveUserLearningHomeGuideVideoShow() = saveOrDelete("isShowNewbieVideo", "0")

    /**
     * Returns "1" until saveUserLearningHomeGuideVideoShow stores "0".
     */
    fun isShowNewbieVideo() = dataCacheUtil.getStringData("isShowNewbieVideo", "1")

    fun saveUserCard(userCard: String?) = saveOrDelete("cetCard", userCard)

    fun getUserCard() = dataCacheUtil.getStringData("cetCard", "")

    fun getReceiveName() = dataCacheUtil.getStringData("receiveName", "")

    fun saveReceiveName(name: String?) = saveOrDelete("receiveName", name)

    fun getReceiveMobile() = dataCacheUtil.getStringData("receiveMobile", "")

    fun saveReceiveMobile(phone: String?) = saveOrDelete("receiveMobile", phone)

    fun getReceiveAddr() = dataCacheUtil.getStringData("receiveAddr", "")

    fun saveReceiveAddr(address: String?) = saveOrDelete("receiveAddr", address)

    fun getUserName() = dataCacheUtil.getStringData("cetName", "")

    fun saveUserName(userName: String) = saveOrDelete("cetName", userName)


    /**
     * 保存用户信息
     */
    fun saveUser(user: UserInfoEntity.UserInfoEntityRT.UserInfo?) {
        if (user != null) {
            // An empty avatar leaves the stored one in place. realname is always written, so a
            // null realname deletes the name key.
            if (!TextUtils.isEmpty(user.avatar)) {
                saveUserAvatar(user.avatar)
            }
            saveName(user.realname)
        } else {
            // Without a user, the avatar and name are removed and the word count for the current
            // level is set to 0.
            saveUserAvatar(null)
            saveName(null)
            saveDegreeWords(0)
        }
    }

    /**
     * Null removes the key. Any non-null value, including an empty one, is stored as given.
     */
    private fun saveOrDelete(key: String, value: String?) {
        if (value != null) {
            dataCacheUtil.putData(key, value)
        } else {
            dataCacheUtil.deleteData(key)
        }
    }

    @JvmStatic
    fun saveLevel(level: String) = saveOrDelete(CET_CLASS, level)

    @JvmStatic
    fun getEnLevel() = dataCacheUtil.getStringData(CET_CLASS, "")

    /**
     * Runs t and returns false when no level is stored; otherwise returns true without calling it.
     */
    fun isSetCetLevel(t: () -> Unit): Boolean {
        if (getEnLevel().isEmpty()) {
            t.invoke()
            return false
        }
        return true
    }

    @JvmStatic
    fun saveToken(token : String?){
        mToken = token
        saveOrDelete("token", token)
    }

    @JvmStatic
    fun saveLastLoginTime(lastLoginTime : String?){
        saveOrDelete("lastLoginTime", lastLoginTime)
    }

    /**
     * The key is the current level value itself, so each level keeps its own count, and saveLevel
     * changes which count is read.
     */
    fun saveDegreeWords(words: Int) = saveOrDelete(getEnLevel(), words.toString())

    /**
     * toInt throws NumberFormatException if the stored text is not an integer.
     */
    fun getDegreeWords() = dataCacheUtil.getStringData(getEnLevel(), "0").toInt()

    @JvmStatic
    fun saveVipState(state: Boolean) = dataCacheUtil.putData("vipState", state)

    @JvmStatic
    fun getVipState() = dataCacheUtil.getBooleanData("vipState", false)

    /**
     * Stores the object's jsonString, which getWordShareData parses back through GsonUtil.
     */
    fun saveWordShareData(data: WordShareData?) = if (data != null) saveOrDelete("wordShareData", data.jsonString) else saveOrDelete("wordShareData", null)

    fun getWordShareData() = GsonUtil.parseJsonToBean(dataCacheUtil.getStringData("wordShareData", ""), WordShareData::class.java)

    @JvmStatic
    fun clearUser() {
        saveName(null)
        saveNickname(null)
        saveUserId(null)
        saveUuid(null)
        saveToken(null)
        saveLastLoginTime(null)
    }

}
