package com.cyvano.cet.utils

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.cyvano.cet.MainApplication

/**
 * Wraps one MMKV instance, and every get and put goes straight to mMMKV. Only withID(fileName)
 * initializes MMKV itself; the other factories expect MMKV.initialize to have run already.
 */
class DataCacheUtil private constructor(val mMMKV: MMKV) {
    companion object {
        /**
         * The mode is passed to MMKV unchanged, so these must equal MMKV's own process-mode
         * constants.
         */
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        /**
         * 打开（或者创建）指定ID的 MMKV 文件。
         * @param fileName MMKV ID
         * @return MMKV 文件
         */
        @JvmStatic
        fun withID(fileName: String): DataCacheUtil {
            // A null root dir means MMKV has not been initialized in this process yet.
            if (MMKV.getRootDir() == null){
                MMKV.initialize(MainApplication.application)
            }
            return DataCacheUtil(MMKV.mmkvWithID(fileName))
        }

        /**
         * 打开（或者创建）指定ID的 MMKV 文件。
         * @param fileName MMKV ID
         * @param mode     过程的同步模式 [.SINGLE_PROCESS_MODE] [.MULTI_PROCESS_MODE]
         * @return MMKV 文件
         */
        @JvmStatic
        fun withID(fileName: String, @ProcessMode mode: Int): DataCacheUtil {
            return DataCacheUtil(MMKV.mmkvWithID(fileName, mode))
        }

        /**
         * 打开（或者创建）指定ID的 MMKV 文件。
         * @param fileName    MMKV ID
         * @param mode        过程的同步模式 [.SINGLE_PROCESS_MODE] [.MULTI_PROCESS_MODE]
         * @param cryptKey    MMKV 文件加密密钥
         * @return MMKV 文件
         */
        @JvmStatic
        fun withID(
            fileName: String,
            @ProcessMode mode: Int,
            cryptKey: String
        ): DataCacheUtil {
            return DataCacheUtil(MMKV.mmkvWithID(fileName, mode, cryptKey))
        }

        /**
         * 打开（或者创建）指定ID的 MMKV 文件。
         * @param fileName     MMKV ID
         * @param relativePath MMKV 相对路径
         * @return MMKV 文件
         */
        @JvmStatic
        fun withID(
            fileName: String,
            relativePath: String
        ): DataCacheUtil {
            // If opening under relativePath gives null, the same ID is opened in the default
            // directory instead, so the data may live in a different file than asked for.
            var instance: MMKV? = MMKV.mmkvWithID(fileName, relativePath)
            if (instance == null) {
                instance = MMKV.mmkvWithID(fileName)
            }
            // Throws if the fallback also returns null.
            return DataCacheUtil(instance!!)
        }

        /**
         * 打开（或者创建）指定ID的 MMKV 文件。
         * @param fileName     MMKV ID
         * @param mode         过程的同步模式 [.SINGLE_PROCESS_MODE] [.MULTI_PROCESS_MODE]
         * @param cryptKey     MMKV 文件加密密钥
         * @param relativePath MMKV 相对路径
         * @return MMKV 文件
         */
        @JvmStatic
        fun withID(
            fileName: String,
            @ProcessMode mode: Int,
            cryptKey: String,
            relativePath: String
        ): DataCacheUtil {
            // The fallback keeps the ID, mode and key but drops relativePath.
            var instance: MMKV? = MMKV.mmkvWithID(fileName, mode, cryptKey, relativePath)
            if (instance == null) {
                instance = MMKV.mmkvWithID(fileName, mode, cryptKey)
            }
            return DataCacheUtil(instance!!)
        }

        /**
         * 打开（或者创建）指定ID的 MMKV 文件。
         * @param context  当前应用上下文
         * @param fileName MMKV ID
         * @param mode     过程的同步模式 [.SINGLE_PROCESS_MODE] [.MULTI_PROCESS_MODE]
         * @param cryptKey    MMKV 文件加密密钥
         * @return MMKV 文件
         */
        @JvmStatic
        fun withAshmemID(
            context: Context,
            fileName: String,
            size: Int,
            @ProcessMode mode: Int,
            cryptKey: String
        ): DataCacheUtil {
            var instance: MMKV? = MMKV.mmkvWithAshmemID(
                context,
                fileName,
                size,
                mode,
                cryptKey
            )
            // On fallback a regular instance with the same mode and key is opened, and size no
            // longer applies.
            if (instance == null) {
                instance = MMKV.mmkvWithID(fileName, mode, cryptKey)
            }
            return DataCacheUtil(instance!!)
        }

        /**
         * 打开默认的 MMKV 文件。
         */
        @JvmStatic
        fun withDefault(): DataCacheUtil {
            return DataCacheUtil(MMKV.defaultMMKV())
        }
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 Long 值
     */
    fun putData(key: String, value: Long) {
        // The Kotlin type of value picks the overload, so 1 stores an Int and 1L a Long. Read each
        // value back with the getter of the same type.
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 0
     */
    fun getLongData(key: String): Long {
        // A missing key reads as 0, the same as a stored 0. Use the defValue overload to tell them
        // apart.
        return mMMKV.decodeLong(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getLongData(key: String, defValue: Long): Long {
        return mMMKV.decodeLong(key, defValue)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 StringSet 集合
     */
    fun putData(key: String, value: Set<String?>) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 null
     */
    fun getStringSetData(key: String): Set<String?>? {
        // The default is null, so a missing key gives null, not an empty set.
        return mMMKV.decodeStringSet(key, null)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValues 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValues
     */
    fun getStringSetData(key: String, defValues: Set<String?>?): Set<String?>? {
        return mMMKV.decodeStringSet(key, defValues)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValues 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValues
     */
    fun getStringSetData2(
        key: String,
        defValues: Set<String?>?
    ): Set<String?>? {
        // Behaves the same as getStringSetData(key, defValues).
        return mMMKV.decodeStringSet(key, defValues)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 Boolean 值
     */
    fun putData(key: String, value: Boolean) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 false
     */
    fun getBooleanData(key: String): Boolean {
        // A missing key reads as false, the same as a stored false.
        return mMMKV.decodeBool(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getBooleanData(key: String, defValue: Boolean): Boolean {
        return mMMKV.decodeBool(key, defValue)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 Double 值
     */
    fun putData(key: String, value: Double) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 0.0
     */
    fun getDoubleData(key: String): Double {
        return mMMKV.decodeDouble(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getDoubleData(key: String, defValue: Double): Double {
        return mMMKV.decodeDouble(key, defValue)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 Int 值
     */
    fun putData(key: String, value: Int) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 0
     */
    fun getIntData(key: String): Int {
        return mMMKV.decodeInt(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getIntData(key: String, defValue: Int): Int {
        return mMMKV.decodeInt(key, defValue)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 Float 值
     */
    fun putData(key: String, value: Float) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 0f
     */
    fun getFloatData(key: String): Float {
        return mMMKV.decodeFloat(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getFloatData(key: String, defValue: Float): Float {
        return mMMKV.decodeFloat(key, defValue)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 byte 数组
     */
    fun putData(key: String, value: ByteArray) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值
     */
    fun getByteArrayData(key: String): ByteArray {
        return mMMKV.decodeBytes(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getByteArrayData(key: String, defValue: ByteArray): ByteArray {
        return mMMKV.decodeBytes(key, defValue)
    }

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 String 值
     */
    fun putData(key: String, value: String) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值
     */
    fun getStringData(key: String): String {
        return mMMKV.decodeString(key)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param defValue 默认值
     * @return 根据 key 取出的值，未设置过则默认为 defValue
     */
    fun getStringData(key: String, defValue: String): String {
        return mMMKV.decodeString(key, defValue)
    }

    /**
     * The null default lets callers tell a missing key from a stored empty string.
     */
    fun getStringOrNull(key: String): String? = mMMKV.decodeString(key, null)

    /**
     * 将 value 编码进 MMKV 并持久化保存
     *
     * @param key   数据的 key 值，不能为 null 和 ""
     * @param value 待保存的 Parcelable 对象
     */
    fun putData(key: String, value: Parcelable) {
        mMMKV.encode(key, value)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @return 根据 key 取出的值，未设置过则默认为 null
     */
    fun <T : Parcelable?> getParcelableData(key: String, tClass: Class<T>): T {
        // T may be nullable, so a missing key can come back as null.
        return mMMKV.decodeParcelable(key, tClass)
    }

    /**
     * 根据 key 从 MMKV 取值
     *
     * @param key 数据的 key 值
     * @param t 默认值
     * @return 根据 key 取出的值，未设置过则默认为 t
     */
    fun <T : Parcelable> getParcelableData(
        key: String,
        tClass: Class<T>,
        t: T
    ): T {
        return mMMKV.decodeParcelable(key, tClass, t)
    }

    /**
     * 根据 key 删除 MMKV 的键值对
     *
     * @param key 数据的 key 值
     */
    fun deleteData(key: String) {
        mMMKV.removeValueForKey(key)
    }

    /**
     * 清除所有缓存，不删除文件
     */
    fun clearMemoryCache() {
        // Drops in-memory state only; the file and its values stay.
        mMMKV.clearMemoryCache()
    }

    /**
     * 删除 MMKV 的所有键值对
     */
    fun clearAll() {
        // Removes every key in this MMKV file, including ones not written through this wrapper.
        mMMKV.clearAll()
    }

}
