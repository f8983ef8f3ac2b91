/*
 * Supplies a persistent device identifier along with a brand-model string. On the first getIMEI
 * call the static cache is filled from the "config" SharedPreferences, or else set to "+" followed
 * by a dashless random UUID. When external-storage write permission is granted, that value is then
 * checked against a copy in an external file. A non-empty file value overrides the cached and
 * stored value, and a missing or empty file gets the current value written to it.
 */
package com.lantalio.common.util.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 手机设备工具类,获取设备名称  IMEI
 */
public class DeviceUtils {

    private static String IMEI;

    /**
     * 获取手机手机IMEI号，没有则随机生成
     *
     * @return 手机IMEI号
     */
    public static String getIMEI() {
        // Initialization runs only while the cache is null, so later calls return the field
        // without touching storage.
        if (null == IMEI)
            initDeviceId();
        return IMEI;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getDeviceModel() {
        return Build.BRAND + "-" + Build.MODEL;
    }

    private static SharedPreferences getSp() {
        return GlobalContext.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 尝试从SharedPreferences获取IMEI
     *
     * @return IMEI
     */
    private static String getIMEIFromSp() {
        return getSp().getString("imei", null);
    }

    /**
     * 保存IMEI到SharedPreferences
     *
     * @param imei IMEI
     */
    private static void setIMEIToSp(String imei) {
        SharedPreferences preferences = getSp();
        // A null or empty id is saved as an empty string instead of removing the key, so a later
        // read returns "" rather than null.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        preferences.edit().putString("imei", imei).apply();
    }

    /**
     * 从SharedPreferences初始化IMEI
     * 没有则随机生成
     */
    private static void initIMEI() {
        IMEI = getIMEIFromSp();
        // Built on every call but used only when nothing is stored or the stored value lacks the
        // "+" marker.
        String randomUUID = "+" + UUID.randomUUID().toString().replace("-", "");
        if (IMEI == null) {
            IMEI = randomUUID;
            setIMEIToSp(IMEI);
        } else {
            // A stored value without "+", such as "", becomes "+" plus 32 hex characters and is
            // saved back, while values already containing "+" are kept unchanged.
            if (!IMEI.contains("+")) {
                IMEI = IMEI + randomUUID;
                setIMEIToSp(IMEI);
            }
        }
    }

    /**
     * 如果有读写权限，从默认目录init
     */
    private static void initDeviceId() {
        if (IMEI == null)
            initIMEI();
        int permission = ActivityCompat.checkSelfPermission(
                GlobalContext.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file name is the decimal form of the package name's hashCode, which can be negative,
        // for example "-123456".
        String fileName = "" + GlobalContext.getAppContext().getPackageName().hashCode();
        if (permission == PackageManager.PERMISSION_GRANTED) {
            String fileImei = fileInput(fileName);
            //存在文件且文件与原始IMEI不同的情况下重写
            if (!TextUtils.isEmpty(fileImei)) {
                // The file value wins whenever both exist and differ, and preferences are updated
                // to match it.
                if (!TextUtils.equals(fileImei, IMEI)) {
                    IMEI = fileImei;
                    setIMEIToSp(fileImei);
                }
            } else
                fileOutput(fileName, IMEI);
        }
    }

    /**
     * 向文件中写入IMEI
     *
     * @param fileName 文件名称
     * @param str      写入内容
     */
    private static void fileOutput(String fileName, String str) {
        try {
            File file = null;
            // From Android 10 on, the app-specific external directory is used; older versions use
            // the root of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(GlobalContext.getAppContext().getExternalFilesDir(null), fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] data = str.getBytes();
                fos.write(data);
                fos.close();      //最后一定不要忘记关闭输出流
            }
            System.out.println("写入成功：");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从文件中读取IMEI
     *
     * @param fileName 文件名称
     * @return 文件内容，读取失败返回null
     */
    private static String fileInput(String fileName) {
        try {
            File file = null;
            // The value 29 is the same API level as Q, so reading and writing resolve to the same
            // file.
            if (Build.VERSION.SDK_INT >= 29) {
                file = new File(GlobalContext.getAppContext().getExternalFilesDir(null), fileName);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), fileName);
            }
            try (FileInputStream fis = new FileInputStream(file)) {
                // The buffer is sized from available() and filled with a single read call.
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                return new String(buffer);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Returned on any failure, including a missing file, which makes initDeviceId write the
        // file.
        return null;
    }
}
