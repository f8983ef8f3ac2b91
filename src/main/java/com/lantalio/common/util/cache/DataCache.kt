package com.lantalio.common.util.cache

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.lantalio.common.util.utils.GlobalContext

/**
 * 数据存储
 */
class DataCache private constructor(private val mMMKV: MMKV) {

    ///[START] 基本类型
    /**
     * Long
     * @param key 键
     * @param value 与key对应的Long值
     */
    fun putData(key: String, value: Long) {
        mMMKV.encode(key, value)
    }

    /**
     * Long
     * @param key 键
     * @return 与key对应的Long值
     */
    fun getLongData(key: String): Long = mMMKV.decodeLong(key)

    /**
     * Long
     * @param key 键
     * @param defValue 默认值
     * @return 与key对应的Long值
     */
    fun getLongData(key: String, defValue: Long): Long =
        mMMKV.decodeLong(key, defValue)

    /**
     * Set<String>
     * @param key 键
     * @param value 与key对应的Set<String>值
     */
    fun putData(key: String, value: Set<String>) {
        mMMKV.encode(key, value)
    }

    /**
     * A null default means a missing key yields null rather than an empty set.
     */
    fun getStringSetData(key: String): Set<String>? = mMMKV.decodeStringSet(key, null)

    /**
     * Set<String>
     * @param key 键
     * @return 与key对应的Set<String>值
     */
    fun getStringSetData(key: String, defValues: Set<String>?): Set<String>? =
        mMMKV.decodeStringSet(key, defValues)

    /**
     * Set<String>
     * @param key 键
     * @return 与key对应的Set<String>值
     */
    fun getStringSetData2(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        mMMKV.decodeStringSet(key, defValues)

    /**
     * boolean
     * @param key 键
     * @param value 与key对应的Boolean值
     */
    fun putData(key: String, value: Boolean) {
        mMMKV.encode(key, value)
    }

    /**
     * Boolean
     * @param key 键
     * @return 与key对应的Boolean值
     */
    fun getBooleanData(key: String): Boolean = mMMKV.decodeBool(key)

    /**
     * The one-argument getters use MMKV's built-in defaults when the key is absent: 0, 0.0, 0f or
     * false.
     */
    fun getBooleanData(key: String, defValue: Boolean): Boolean = mMMKV.decodeBool(key, defValue)

    /**
     * Double
     * @param key 键
     * @param value 与key对应的Double值
     */
    fun putData(key: String, value: Double) {
        mMMKV.encode(key, value)
    }

    /**
     * Double
     * @param key 键
     * @return 与key对应的Double值
     */
    fun getDoubleData(key: String): Double = mMMKV.decodeDouble(key)

    fun getDoubleData(key: String, defValue: Double): Double = mMMKV.decodeDouble(key, defValue)

    /**
     * Int
     * @param key 键
     * @param value 与key对应的Int值
     */
    fun putData(key: String, value: Int) {
        mMMKV.encode(key, value)
    }

    /**
     * Int
     * @param key 键
     * @return 与key对应的Int值
     */
    fun getIntData(key: String): Int = mMMKV.decodeInt(key)

    /**
     * Int
     * @param key 键
     * @param defValue 默认值
     * @return 与key对应的Int值
     */
    fun getIntData(key: String, defValue: Int): Int = mMMKV.decodeInt(key, defValue)


    /**
     * Float
     * @param key 键
     * @param value 与key对应的Float值
     */
    fun putData(key: String, value: Float) {
        mMMKV.encode(key, value)
    }

    /**
     * Float
     * @param key 键
     * @return 与key对应的Float值
     */
    fun getFloatData(key: String): Float = mMMKV.decodeFloat(key)

    /**
     * Float
     * @param key 键
     * @param defValue 默认值
     * @return 与key对应的Float值
     */
    fun getFloatData(key: String, defValue: Float): Float = mMMKV.decodeFloat(key, defValue)
    ///[END]
    ///[START] ByteArray
    /**
     * ByteArray
     * @param key 键
     * @param value 与key对应的ByteArray值
     */
    fun putData(key: String, value: ByteArray) {
        mMMKV.encode(key, value)
    }

    /**
     * ByteArray
     * @param key 键
     * @return 与key对应的ByteArray值
     */
    fun getByteArrayData(key: String): ByteArray = mMMKV.decodeBytes(key)

    /**
     * ByteArray
     * @param key 键
     * @param defValue 默认值
     * @return 与key对应的ByteArray值
     */
    fun getByteArrayData(key: String, defValue: ByteArray): ByteArray =
        mMMKV.decodeBytes(key, defValue)
    ///[END]
    ///[START] String
    /**
     * String
     * @param key 键
     * @param value 与key对应的String值
     */
    fun putData(key: String, value: String) {
        mMMKV.encode(key, value)
    }

    /**
     * String
     * @param key 键
     * @return 与key对应的String值
     */
    fun getStringData(key: String): String = mMMKV.decodeString(key)

    /**
     * String
     * @param key 键
     * @param defValue 默认值
     * @return 与key对应的String值
     */
    fun getStringData(key: String, defValue: String): String = mMMKV.decodeString(key, defValue)

    /**
     * String，不存在时返回 null
     * @param key 键
     * @return 与key对应的String值
     */
    fun getStringOrNull(key: String):String? {
        // Passing null as the default lets callers tell a missing key from a stored value.
        return mMMKV.decodeString(key, null)
    }

    ///[END]
    ///[START] Parcelable
    /**
     * WARNING: Parcelable is version sensitive (both Android system version && App version).
     * There's NO guarantee of reading a Parcelable from a previous version,
     * which could cause CRASH in runtime.
     *
     *
     * The type& CREATOR of the Parcelable must exists in current version,
     * otherwise you may encounter a crash like this:
     * java.lang.IllegalAccessError: Illegal class access: '--' attempting to access '--'
     */
    fun putData(key: String, value: Parcelable) {
        mMMKV.encode(key, value)
    }

    /**
     * Parcelable
     * @param key 键
     * @param tClass 类
     * @return 与key对应的Parcelable值
     */
    fun <T : Parcelable> getParcelableData(key: String, tClass: Class<T>): T? =
        mMMKV.decodeParcelable(key, tClass)

    /**
     * Parcelable
     * @param key 键
     * @param tClass 类
     * @param t 默认值
     * @return 与key对应的Parcelable值
     */
    fun <T : Parcelable> getParcelableData(key: String, tClass: Class<T>, t: T): T =
        mMMKV.decodeParcelable(key, tClass, t)
    ///[END]

    /**
     *  Delete the specified key
     * @param key the specified key
     */
    fun deleteData(key: String) = mMMKV.removeValueForKey(key)

    /**
     * Drops only the in-memory copy. Data on disk stays and is reloaded on the next access.
     */
    fun clearMemoryCache() = mMMKV.clearMemoryCache()

    /**
     * Erases every key in this MMKV file, not just those written through this wrapper.
     */
    fun clearAll() = mMMKV.clearAll()

    /**
     * The constructor is private, so instances come only from these factories. Each factory wraps
     * one MMKV file chosen by its ID.
     */
    companion object {
        // These are MMKV's own constants, re-exported so callers can pass a @ProcessMode value
        // without importing MMKV.
        const val SINGLE_PROCESS_MODE = MMKV.SINGLE_PROCESS_MODE

        const val MULTI_PROCESS_MODE = MMKV.MULTI_PROCESS_MODE

        /**
         * will be stored in the default directory
         * @return DataCache
         */
        @JvmStatic
        fun withID(fileName: String): DataCache {
            // Only this overload initializes MMKV when no root directory is set. Every other
            // factory assumes initialization has already happened.
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(GlobalContext.getAppContext())
            }
            val mmkv: MMKV = MMKV.mmkvWithID(fileName)
            return DataCache(mmkv)
        }
        @JvmStatic
        fun withID(fileName: String, @ProcessMode mode: Int): DataCache {
            val mmkv: MMKV = MMKV.mmkvWithID(fileName, mode)
            return DataCache(mmkv)
        }

        @JvmStatic
        fun withID(fileName: String, @ProcessMode mode: Int, cryptKey: String): DataCache {
            val mmkv: MMKV = MMKV.mmkvWithID(fileName, mode, cryptKey)
            return DataCache(mmkv)
        }

        // If the relativePath instance is null, the same ID is opened in the default root
        // directory. Values written then are stored apart from any under relativePath.
        @JvmStatic
        fun withID(fileName: String, relativePath :String): DataCache {
            // 使用 relativePath 初始化 MMKV
            val mmkv: MMKV = MMKV.mmkvWithID(fileName, relativePath)
                // 如果指定的存储路径不可用，回退到默认路径
                ?: MMKV.mmkvWithID(fileName)
            return DataCache(mmkv)
        }

        // Same fallback as above. Mode and crypt key are kept, so the fallback file is opened with
        // the same encryption.
        @JvmStatic
        fun withID(fileName: String, @ProcessMode mode:Int, cryptKey: String, relativePath :String): DataCache {
            // 使用 relativePath 初始化 MMKV
            val mmkv: MMKV = MMKV.mmkvWithID(fileName, mode, cryptKey, relativePath)
                // 如果指定的存储路径不可用，回退到默认路径
                ?: MMKV.mmkvWithID(fileName, mode, cryptKey)
            return DataCache(mmkv)
        }

        @JvmStatic
        fun withAshmemID(context: Context, fileName: String, size: Int, @ProcessMode mode: Int, cryptKey: String):DataCache {
            // If the ashmem instance is null, this falls back to a file-backed MMKV with the same
            // ID, mode and key. Ashmem content lives only in memory, but the fallback persists to
            // disk.
            val mmkv: MMKV = MMKV.mmkvWithAshmemID(context, fileName, size, mode, cryptKey)
                // 如果返回 null，则降级到普通 MMKV
                ?: MMKV.mmkvWithID(fileName, mode, cryptKey)
            return DataCache(mmkv)
        }

        @JvmStatic
        fun withDefault(): DataCache {
            // Every caller shares one single-process file with a fixed name and fixed crypt key.
            // Opening it elsewhere with another key or mode won't read the same data.
            val mmkv: MMKV = MMKV.mmkvWithID(fileName, MMKV.SINGLE_PROCESS_MODE, key)
            return DataCache(mmkv)
        }

        private val fileName: String = "zhs_default"
        private val key: String = "YOUR_CRYPT_KEY"
    }
}
