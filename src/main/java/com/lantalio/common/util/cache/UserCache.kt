/*
 * Returns the signed-in user's name, id, uuid and avatar, choosing the storage by app type. Type 1
 * reads one SharedPreferences file with its own keys, and type 2 reads another file with different
 * keys. The property getters reread the preferences on each access, so later writes show up, while
 * each file is opened lazily only once. Any other package gets fixed placeholder values.
 */
package com.lantalio.common.util.cache

import android.content.Context
import com.lantalio.common.util.utils.GlobalContext

/**
 * 用户信息缓存，按应用类型读取学生端或教师端的 SharedPreferences
 */
object UserCache {


    /**
     * 获取应用类型，用于区分学生端，教师端
     */
    val appType by lazy {
     val packageName=   GlobalContext.getAppContext().packageName
        // Evaluated only once, on first access; any package not listed maps to 0, which sends
        // every getter below to its else branch.
        when(packageName){
            "com.ralnoto.quavalio" -> 1
            "com.ralnoto.wisdomtreeforteacher" -> 2
            else -> 0
        }
    }

    val stuRealName: String?
        get() = stuSp.getString("realName",null)

    val stuUserUUid: String?
        get() = stuSp.getString("uuid", null)

    val stuUserId: String?
        get() = stuSp.getString("id",null)

    val stuUserAvatar: String?
        get() = stuSp.getString("headPic",null)

    private val stuSp by lazy {
        GlobalContext.getAppContext().getSharedPreferences("config_delete", Context.MODE_PRIVATE)
    }

    val teachRealName: String?
        get() = teachSp.getString("REAL_NAME",null)

    val teachUserUUid: String?
        get() = teachSp.getString("UUID",null)

    val teachUserId: String?
        get() = teachSp.getString("ID",null)

    val teachUserAvatar: String?
        get() = teachSp.getString("HEAD_PIC",null)

    private val teachSp by lazy {
        GlobalContext.getAppContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE)
    }


    @JvmStatic
    fun getRealName():String?{
       // For example, with appType 2 this returns the REAL_NAME entry of the USERINFO file, or
       // null if it was never stored.
       return when(appType){
            1->stuRealName
            2->teachRealName
           else ->"张三"
        }
    }

    @JvmStatic
    fun getUserId():String?{
        return when(appType){
            1->stuUserId
            2->teachUserId
            else ->"123456789"
        }
    }

    @JvmStatic
    fun getUuid():String?{
        return when(appType){
            1->stuUserUUid
            2->teachUserUUid
            else ->""
        }
    }

    @JvmStatic
    fun getUserAvatar():String?{
        return when(appType){
            1->stuUserAvatar
            2->teachUserAvatar
            else ->"https://image.example/demo/avatar.jpg"
        }
    }
}
