/*
 * Static helpers for a player UI: formatting durations, querying the active network through
 * ConnectivityManager, checking the system language, looking up dimensions, finding a local IPv4
 * address, reading a device identifier and detecting PC mode. isNetworkAvailable and
 * getNetworkInfoType share getActiveNetworkInfo. getNetworkDetialName builds its label on the
 * numeric codes from getNetWork. No state is kept between calls.
 */
package tv.danmaku.ijk.media.example.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lantalio.common.util.utils.PhoneUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Util {
    //format 为true标识超过1小时的时长，按照 01:00:00格式输出。否则按照 59:59的格式输出
    public static String formatTime(long times, boolean format) {
        if (times <= 0) {
            times = 0;
        }
        long second = times % 60;

        long m = times / 3600;

        long min = (times - second - 3600 * m) / 60;

        String time;
        if (format)//如果是视频时长超过1小时
        {
            String hour = m > 9 ? m + "" : "0" + m;
            String minute = min > 9 ? min + "" : "0" + min;
            String sec = second > 9 ? second + "" : "0" + second;
            time = hour + ":" + minute + ":" + sec;
        } else {
            if (m > 0) {
                min += m * 60;
            }
            String minute = min > 9 ? min + "" : "0" + min;
            String sec = second > 9 ? second + "" : "0" + second;
            time = minute + ":" + sec;
        }

        return time;
    }

    /**
     * Returns 1 for Wi-Fi, 0 for mobile data, and -1 for no active network or any other type.
     */
    public static int getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return -1;
        else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 0;
        } else
            return -1;
    }

    public static boolean isNetworkAvailable(final Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A missing active network counts as unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Returns the raw ConnectivityManager type of the active network, or -1 when there is none.
     */
    public static int getNetworkInfoType(final Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || networkInfo.getType() == -1) {
            return -1;
        }
        return networkInfo.getType();
    }

    private static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns 1 only when the locale's language code is "en", and 0 for any other language or an
     * empty one.
     */
    public static int getSysLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            if ("en".equals(language)) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Returns 0 for a null context; otherwise returns the dimension resource converted to whole
     * pixels.
     */
    public static int getDimensionPx(Context mContext, int id) {
        if (mContext == null) {
            return 0;
        }
        return mContext.getResources().getDimensionPixelSize(id);
    }

    /**
     * Walks the interfaces in enumeration order and returns the first IPv4 address that is neither
     * loopback nor link-local. It returns an empty string if none is found or a SocketException
     * occurs.
     */
    public static String getIpAddress() {
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            label:
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                // The while(true) runs the address loop only once per interface, and the plain
                // break moves on to the next interface. On a match, break label leaves both loops.
                while (true) {
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                            ipAddress = inetAddress.getHostAddress();
                            break label;
                        }
                    }
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    /**
     * The context argument is not used, and any exception yields an empty string.
     */
    public static String getIMEI(Context context) {
        try {
            return PhoneUtil.IMEI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses getNetWork's codes. Mobile gives the operator name plus a generation label, Wi-Fi gives
     * "Wi-Fi", and no network gives "无网络". Any exception, for example from TelephonyManager,
     * returns an empty string.
     */
    public static String getNetworkDetialName(Context context) {
        try {
            int network = getNetWork(context);
            if (network == 0) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simOperator = tm.getNetworkOperatorName();
                int netType = tm.getNetworkType();
                String type = null;
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = simOperator + "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = simOperator + "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = simOperator + "4G";
                        break;
                    default:
                        // For types not listed, the numeric network-type code follows the operator
                        // name.
                        type = simOperator + netType;
                        break;
                }
                if (type != null) {
                    // Commas are removed from the whole label, including any that come from the
                    // operator name.
                    type = type.replace(",", "");
                }
                return type;
            } else if (network == 1) {
                return "Wi-Fi";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "无网络";

    }

    /**
     * 判断是否是pc模式，手机模式返回false
     */

    public static boolean isPcMode(Context context) {
        boolean isPcMode = false;
        try {
            if (context != null) {
                Configuration configuration = context.getResources().getConfiguration();
                String str = configuration.toString();
                String pcModeStr = "hw-pc";
                if (str.contains(pcModeStr)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
