/*
 * Holds static AES IV strings, AES key strings and version numbers for three slots, plus two
 * methods that each return a fixed key string.
 */
package com.common.encodelib.key;

public class AllKey {

    public static String AES_VALUE_VESIONG_ONE   =     "YOUR_AES_IV";
    public static String AES_VALUE_VESIONG_TWO   =     "";
    public static String AES_VALUE_VESIONG_THREE =     "";

    public static String AES_KEY_VESIONG_ONE     =     "YOUR_AES_KEY";
    public static String AES_KEY_VESIONG_TWO     =     "";
    public static String AES_KEY_VESIONG_THREE   =     "";


    public static int KEY_IV_VERSION_ONE  = 4  ;//向量一对应的版本号 
    /**
     * Versions count up by one from the first, so with 4 as the base the second is 5 and the third
     * 6.
     */
    public static int KEY_IV_VERSION_TWO  = KEY_IV_VERSION_ONE + 1 ;//向量版本号 
    public static int KEY_IV_VERSION_THREE= KEY_IV_VERSION_TWO + 1 ;//向量版本号 


    public static String getPUL_KEY_1515340800() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxLG06GQbNz7D1zUzBg8XuOyCymWJc/406S5owPEnu+yTU+rzR+sV5HGE8+KL4SxVyAQjdNdpXQ2e0Z938ee096v509Jc1mGxeI8KQ8Y79WEA0fI8fFjkXRYD+CqDtkes7GYbJ4m7TuajqJioVz5uMOpltalEKnMRCNOR1C90b0wIDAQAB";
    }

    public static String getPUL_KEY_H5DESTRY() {
        return "YOUR_PRIVATE_KEY";
    }

}
