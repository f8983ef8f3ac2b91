/*
 * Shares a signed-in user's details among three related apps through one encoded text file per app
 * type under external storage. Types "1", "2" and "3" map to three package names, which
 * isClientAvailable and getAPPUpdatatime look up among the installed packages. setInfo builds a
 * comma-separated record of the user id and shifted username, name, head and a timestamp, encodes
 * it with EUtil.eString and writes .txt_<type>.txt. getInfo reads that file back, decodes it with
 * EUtil.dString and undoes the shift before calling the listener. Writes, reads and clears run on
 * ThreadPoolUtils, so the listener is called off the caller's thread.
 */
package com.ralnoto.quavalio.login

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.common.encodelib.EUtil
import com.lantalio.localnet.utils.ThreadPoolUtils
import java.io.File

/**
 * Offset added to each character code by letterToNumber and subtracted again in getInfo; both
 * sides must use the same value or names decode wrong.
 */
val n = 159538881

/**
 * 获取App的最新更新时间
 */
fun getAPPUpdatatime(context: Context, type: String): Long {
    // Returns the lastUpdateTime of the package that matches type, or 0 when type is not "1" to
    // "3" or that package is not installed.
    var packageManager = context.packageManager
    val packages = packageManager.getInstalledPackages(0)

    if (packages != null) {
        for (i in 0 until packages.size) {
            val packageInfo = packages[i]
            val packname = packageInfo.packageName
            if (TextUtils.equals("1", type)) {
                if (packname == "com.ralnoto.quavalio") {
                    return packageInfo.lastUpdateTime;
                }
            } else if (TextUtils.equals("2", type)) {
                if (packname == "com.ralnoto.wisdomtreeformember") {
                    return packageInfo.lastUpdateTime;
                }
            } else if (TextUtils.equals("3", type)) {
                if (packname == "com.ralnoto.wisdomtreeforteacher") {
                    return packageInfo.lastUpdateTime;
                }
            }
        }
    }
    return 0;
}

//检测用户端用户或者教师客户端是否安装
fun isClientAvailable(context: Context): IntArray {
    var packageManager = context.packageManager
    // Installed flags in type order: index 0 for type "1", 1 for "2", 2 for "3"; 1 means the
    // package was found.
    var `is` = intArrayOf(0, 0, 0)
    var packages = packageManager!!.getInstalledPackages(0)

    if (packages != null) {
        for (i in 0 until packages!!.size) {
            val packageInfo = packages!![i]
            val packname = packageInfo.packageName
            if (packname == "com.ralnoto.quavalio") {
                `is`[0] = 1
            } else if (packname == "com.ralnoto.wisdomtreeformember") {
                `is`[1] = 1
            } else if (packname == "com.ralnoto.wisdomtreeforteacher") {
                `is`[2] = 1
            }
        }
    }

    return `is`
}

fun getInfo(context: Context, type: String, getInfoListener: GetInfoListener) {
    var `is` = isClientAvailable(context)
    // Maps type "1".."3" to flag index 0..2; a non-numeric type throws here on the caller's
    // thread, before any background work starts.
    val index: Int = type.toInt() - 1
    if (`is`[index] == 0) {
        return
    }
    ThreadPoolUtils.execute {
        try {
            var phoneFile = Environment.getExternalStorageDirectory()
            var dir = phoneFile?.absolutePath + "/.Wisdom/source"
            var txtFile = File(dir, ".txt_$type.txt")
            if (txtFile.exists()) {
                val text = txtFile.readText()
                var decryptUserInfo: String =
                    EUtil.dString(context, text, 1, false, 1)
                if (!TextUtils.isEmpty(decryptUserInfo)) {
                    //userId:160331131:编码后的用户名,名称,头像,时间
                    var decryptUserInfoList = decryptUserInfo.split(",")
                    // Needs at least the user part, name and head; the trailing timestamp field is
                    // not passed on.
                    if (decryptUserInfoList.size > 2) {
                        var userList = decryptUserInfoList[0].split(":")
                        if (userList.size > 0) {
                            var username = StringBuffer()
                            // Skips the id and the literal marker at indexes 0 and 1; the empty
                            // piece left after the final ':' is dropped by the isEmpty check.
                            // Example: "7:160331131:159538978:159538979:" yields "ab".
                            for (i in 2 until userList.size) {
                                if (!TextUtils.isEmpty(userList[i])) {
                                    username.append((userList[i].toInt() - n).toChar())
                                }
                            }
                            // Arguments go in the order username, user id, name, head; any
                            // exception in this task is swallowed, so on failure the listener is
                            // never called.
                            getInfoListener?.info(
                                username.toString(),
                                userList[0],
                                decryptUserInfoList[1],
                                decryptUserInfoList[2]
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}

fun setInfo(
    context: Context,
    u: String?,
    name: String?,
    head: String?,
    userId: String?,
    type: String?
) {
    if (TextUtils.isEmpty(u)) {
        return
    }
    var writePermission = ActivityCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // Without storage write permission nothing is stored and no error is reported.
    if (writePermission != PackageManager.PERMISSION_GRANTED) {
        return
    }
    ThreadPoolUtils.execute {
        try {
            if (!TextUtils.isEmpty(u)) {
                var strUsername = StringBuffer()
                // Layout that getInfo splits on ':': id, a literal marker, then the shifted code
                // of each character of u, each followed by ':'.
                strUsername.append("${userId}:160331131:${letterToNumber(u)}")
                //信息

                var sb = StringBuffer()
                sb.append(strUsername).append(",").append(name).append(",").append(head).append(",")
                sb.append(System.currentTimeMillis())
                // Uses the same extra arguments that getInfo passes to EUtil.dString, so the two
                // calls must stay in step.
                var decryptUserInfo: String =
                    EUtil.eString(context, sb.toString(), 1, false, 1)

                var phoneFile = Environment.getExternalStorageDirectory()
                var dir = phoneFile?.absolutePath + "/.Wisdom/source"
                var pfile = File(dir)
                if (!pfile.exists()) {
                    pfile.mkdirs()
                }
                var txtFile = File(dir + "/.txt_${type}.txt")
                if (!txtFile.exists()) {
                    txtFile.createNewFile()
                }
                if (txtFile.isFile()) {
                    txtFile.writeText(decryptUserInfo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun clearInfo(type: String) {
    ThreadPoolUtils.execute {
        try {
            var phoneFile = Environment.getExternalStorageDirectory()
            var dir = phoneFile?.absolutePath + "/.Wisdom/source/.txt_$type.txt"
            // Truncates rather than deletes, so the file still exists for getInfo; if the
            // directory is missing the write throws and is only logged.
            File(dir).writeText("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 将字母转换成数字
 * @param letter
 * @return
 */
fun letterToNumber(letter: String?): String {
    // Throws on null; setInfo calls this only after an isEmpty check. Example: 'a' (code 97)
    // becomes "159538978:".
    var length = letter!!.length
    var toCharArray = letter.toCharArray()
    var pntNumber = StringBuffer()
    for (i in 0 until length) {
        pntNumber.append((toCharArray[i].code + n).toString() + ":")
    }
    return pntNumber.toString()
}
