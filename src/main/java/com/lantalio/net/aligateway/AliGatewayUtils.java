/*
 * Produces the header map for a signed gateway POST. getHeaderMap builds the base headers.
 * stringToSign joins the method, Accept, an empty line, Content-Type, Date, four of the X-Ca
 * headers and the path with its query into one text. getSign turns that text into a Base64
 * HMAC-SHA256 using the secret. The result is stored as X-Ca-Signature; if signing throws, the map
 * is returned without it.
 */
package com.lantalio.net.aligateway;

import com.lantalio.common.util.utils.StringUtils;
import com.lantalio.net.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AliGatewayUtils {

    /**
     * 获取阿里网关所需要的header
     */
    public static Map<String, String> getAliGatewayHeader(String apiHostPath, Map<String, String> params, AliGatewayConfig aliGatewayConfig, String contentType) {

        // All header values are fixed before signing, because stringToSign reads Accept,
        // Content-Type, Date and the signed X-Ca headers back out of this map.
        Map<String, String> headerMap = getHeaderMap(aliGatewayConfig.isDebug(), aliGatewayConfig.getStage(), aliGatewayConfig.getAliKey(), contentType);
        String sign = null;

        String stringToSign = stringToSign(apiHostPath, headerMap, params);
        try {
            sign = getSign(stringToSign, aliGatewayConfig.getAliSecret());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sign != null) {
            Logger.debug("sign:" + sign);
            headerMap.put("X-Ca-Signature", sign);
        }
        return headerMap;
    }

    /**
     * 给post请求添加相关的头部
     */
    private static Map<String, String> getHeaderMap(boolean isDebug, AliGatewayConfig.Stage stage, String aliKey, String contentType) {
        // One Date feeds both the Date header and X-Ca-Timestamp, so both always describe the same
        // moment.
        Date currentDate = Calendar.getInstance().getTime();
        // The TreeMap keeps keys in String order, which fixes the order of the signed lines in
        // getHeadersSign: X-Ca-Key, X-Ca-Request-Mode, X-Ca-Stage, X-Ca-Timestamp.
        Map<String, String> headerMap = new TreeMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        headerMap.put("Date", sdf.format(currentDate));
        // A null or empty contentType falls back to form encoding; whichever value is chosen is
        // also signed.
        if (StringUtils.isEmpty(contentType)) {
            headerMap.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            headerMap.put("Content-Type", contentType);
        }
        headerMap.put("Accept", "application/json");
        // debug模式时为"debug"，否则为空
        headerMap.put("X-Ca-Request-Mode", isDebug ? "debug" : "");

        headerMap.put("X-Ca-Version", "1");
        String xCaStage = stage.toString();
        Logger.debug("xCaStage:" + xCaStage);
        headerMap.put("X-Ca-Stage", xCaStage);

        headerMap.put("X-Ca-Key", aliKey);
        // Milliseconds since the epoch, as a decimal string.
        headerMap.put("X-Ca-Timestamp", String.valueOf(currentDate.getTime()));

        headerMap.put("X-Ca-Nonce", getRandom() + "");

        // This list names exactly the headers that getHeadersSign includes, so the two must be
        // changed together.
        headerMap.put("X-Ca-Signature-Headers", "X-Ca-Timestamp,X-Ca-Request-Mode,X-Ca-Key,X-Ca-Stage");
        return headerMap;
    }

    private static String getHeadersSign(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : map.keySet()) {
            // A null value is written as empty, so each of the four headers always yields one
            // "key:value\n" line.
            if (key.equals("X-Ca-Timestamp") || key.equals("X-Ca-Request-Mode") || key.equals("X-Ca-Key") || key.equals("X-Ca-Stage")) {
                String value = map.get(key);
                stringBuffer.append(key);
                stringBuffer.append(":");
                if (value == null) {
                    value = "";
                }
                stringBuffer.append(value);
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Example: "api/v1" with params a="1", b="" and c=null, in that order, gives "/api/v1?a=1&b".
     * A leading slash is added, an empty value keeps the bare key and a null value is skipped.
     * Parameters follow the map's iteration order.
     */
    private static String getUrlSign(String apiHostPath, Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        if (apiHostPath.startsWith("/")) {
            stringBuffer.append(apiHostPath);
        } else {
            stringBuffer.append("/" + apiHostPath);
        }

        if (params != null && !params.isEmpty()) {
            stringBuffer.append("?");
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    stringBuffer.append(key);

                    if (!"".equals(value)) {
                        stringBuffer.append("=");
                        stringBuffer.append(value);
                    }
                    stringBuffer.append("&");
                }
            }
            // Removes the trailing "&"; if every value was null it removes the "?" instead,
            // leaving only the path.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    private static String stringToSign(String apiHostPath, Map<String, String> headerMap, Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        // The method is always signed as POST, whatever the caller actually sends.
        stringBuffer.append("POST").append("\n");
        stringBuffer.append(headerMap.get("Accept")).append("\n");
        stringBuffer.append("").append("\n");
        stringBuffer.append(headerMap.get("Content-Type")).append("\n");
        stringBuffer.append(headerMap.get("Date")).append("\n");
        stringBuffer.append(getHeadersSign(headerMap));
        stringBuffer.append(getUrlSign(apiHostPath, params));
        String s = stringBuffer.toString();
        Logger.debug("stringToSign:" + s);
        return s;

    }


    /**
     * Both the key and the text are UTF-8 encoded; the 32-byte HMAC result is Base64-encoded,
     * giving a 44-character signature.
     */
    private static String getSign(String stringToSign, String aliSecret) throws Exception {
        Mac hmacSha256 = Mac.getInstance("HmacSHA256");
        byte[] keyBytes = aliSecret.getBytes("UTF-8");
        hmacSha256.init(new SecretKeySpec(keyBytes, 0, keyBytes.length, "HmacSHA256"));
        byte[] res = hmacSha256.doFinal(stringToSign.getBytes("UTF-8"));
        byte[] base64 = Base64.encodeBase64(res);
        return new String(base64, "UTF-8");
    }

    /**
     * Nonce of nine random decimal digits, each from 0 to 9, so leading zeros are kept, e.g.
     * "047305921".
     */
    private static String getRandom() {
        String result = "";
        for (int i = 0; i < 9; i++) {
            int digit = (int) (Math.random() * 10);
            result = result + digit;
        }
        return result;
    }
}
