/*
 * Static shortcuts around DESUtils. Each call builds a fresh instance, with its default
 * constructor or with the given password, and runs encrypt or decrypt. On any exception it prints
 * the stack trace and returns null, so callers must treat null as failure.
 */
package com.lantalio.common.util.utils;

public class WrapperDESUtils {



    public static String encrypt(String dataSource) {
        try {
            return new DESUtils().encrypt(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String dataSource,String password) {
        try {
            return new DESUtils(password).encrypt(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String decrypt(String dataSource) {
        try {
            return new DESUtils().decrypt(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String dataSource,String password) {
        try {
            return new DESUtils(password).decrypt(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
