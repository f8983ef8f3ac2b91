/*
 * Builds TLS contexts for the network layer and tracks which certificate version is in use.
 * getTrustManager loads one X.509 certificate into an otherwise empty key store and returns the
 * X509 trust manager built from it. The certificate comes either from the PEM text in
 * getCertificate or from a file at a given path. getSSLContext wraps that manager in a TLS
 * context, while getBackupSSLContext keeps the platform's default trust. The version is kept in
 * app-private shared preferences, and hasFutureUse checks whether a certificate file for a given
 * version exists under getPath.
 */
package com.lantalio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SSLUtil {
    /**
     * Version of the embedded certificate; getVersion falls back to it when nothing is stored, and
     * hasFutureUse accepts it without touching the file system.
     */
    private static final int VERSION = 2;
    public static int getVersion(final Context context) {
        // Must use the same preference file and key that updateVersion writes.
        return context.getSharedPreferences("WISDOM_TREE_TABLE_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getInt("CERTIFICATE_VERSION", VERSION);
    }
    public static void updateVersion(final Context context, final int version) {
        final SharedPreferences sp = context.getSharedPreferences("WISDOM_TREE_TABLE_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor spe = sp.edit();
        spe.putInt("CERTIFICATE_VERSION", version);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getVersion already sees the new value.
        spe.apply();
    }
    public static String getPath(final Context context) {
        return context.getFilesDir().getAbsolutePath() + "/certificate";
    }
    public static boolean hasFutureUse(final Context context, final int version) {
        if (version == VERSION) {
            return true;
        } else {
            // The file name is getName() plus the version, e.g. version 3 gives <files
            // dir>/certificate/zhs_cer_ver3.
            final String filePath = getPath(context) + File.separator + getName() + version;
            final File file = new File(filePath);
            // A missing file or a zero-length file both count as not ready.
            return file.exists() && file.length() != 0;
        }
    }
    /**
     * Passes url straight to getTrustManager, so an empty value selects the embedded certificate
     * and anything else is opened as a file path; returns null if loading the certificate or
     * initializing TLS throws.
     */
    public static SSLContext getSSLContext(final String url) {
        SSLContext sslContext = null;
        try {
            final SSLContext tlsContext = SSLContext.getInstance("TLS");
            // With null key managers the context presents no client certificate; only server trust
            // is customized.
            tlsContext.init(null, new TrustManager[]{getTrustManager(url)}, new SecureRandom());
            sslContext = tlsContext;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sslContext;
    }
    /**
     * The trust manager of getSSLContext(url), which OkHttp's sslSocketFactory(factory,
     * trustManager) needs beside the factory.
     */
    public static X509TrustManager getTrustManager(final String url) throws Exception {
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput;
        // TextUtils.isEmpty is true for both null and "", and either selects the embedded PEM
        // text.
        if (TextUtils.isEmpty(url)) {
            caInput = new ByteArrayInputStream(getCertificate().getBytes());
        } else {
            // The url argument is opened as a local file path, so a missing file throws here,
            // before any key store work.
            final File file = new File(url);
            caInput = new FileInputStream(file);
        }
        final Certificate ca;
        // Only the first certificate in the stream is parsed; the finally closes the stream
        // whether or not parsing throws.
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        final String keyStoreType = KeyStore.getDefaultType();
        final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream and password gives an empty store, so the single entry added
        // next is the only trust anchor.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("trust", ca);
        final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);
        // The factory may return several managers; the first X509TrustManager is returned, and if
        // there is none an IllegalStateException is thrown.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }
    /**
     * Returns null if the context cannot be created or initialized.
     */
    public static SSLContext getBackupSSLContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sslContext;
    }
    public static String getName() {
        return "zhs_cer_ver";
    }
    /**
     * PEM text parsed by getTrustManager when no path is given; every line ends with a newline.
     */
    private static String getCertificate() {
        return "-----BEGIN CERTIFICATE-----\n" +
                "MIIGpDCCBYygAwIBAgIMaJFe7RrocBGLNLDiMA0GCSqGSIb3DQEBCwUAMGYxCzAJ\n" +
                "BgNVBAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMTwwOgYDVQQDEzNH\n" +
                "bG9iYWxTaWduIE9yZ2FuaXphdGlvbiBWYWxpZGF0aW9uIENBIC0gU0hBMjU2IC0g\n" +
                "RzIwHhcNMTkwODEyMDg1NTA5WhcNMjEwODEyMDg1NTA5WjCBjzELMAkGA1UEBhMC\n" +
                "Q04xETAPBgNVBAgTCFNoYW5naGFpMREwDwYDVQQHEwhTaGFuZ2hhaTELMAkGA1UE\n" +
                "CxMCSVQxMzAxBgNVBAoMKuS4iua1t+WNk+i2iuedv+aWsOaVsOeggeenkeaKgOac\n" +
                "iemZkOWFrOWPuDEYMBYGA1UEAwwPKi56aGlodWlzaHUuY29tMIIBIjANBgkqhkiG\n" +
                "9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3N21b0l1aPeB+WrrVMEup1HDM8paOjKmqnDs\n" +
                "r/+8I04pg/S9pufDtPdel/cw3y891SrpieECzF19JiDCZ8nZtRDpVImM573m4kGD\n" +
                "edRZ8q+oXgOFk2rAJME4S+VRV41DzLbhsmYRHq/NxqoSUFyZWYJxEHuw13bkZm/u\n" +
                "zbSpgf5ivxK/klBTo3rRkgPnYyhUMU8oeChGSw0ZTkYovoxm/JWUVV5GtUi4uIYP\n" +
                "3WuoMViJveUTTeQ6N0IA+b2OKG8x53B7DMMxrb5oRt8NIyTpscC9XodHb8cJMdgJ\n" +
                "hUG2S+pbxYD+6o5xOoVaMCh8whbMMshpt9Al28/tcFS22mH94wIDAQABo4IDJjCC\n" +
                "AyIwDgYDVR0PAQH/BAQDAgWgMIGgBggrBgEFBQcBAQSBkzCBkDBNBggrBgEFBQcw\n" +
                "AoZBaHR0cDovL3NlY3VyZS5nbG9iYWxzaWduLmNvbS9jYWNlcnQvZ3Nvcmdhbml6\n" +
                "YXRpb252YWxzaGEyZzJyMS5jcnQwPwYIKwYBBQUHMAGGM2h0dHA6Ly9vY3NwMi5n\n" +
                "bG9iYWxzaWduLmNvbS9nc29yZ2FuaXphdGlvbnZhbHNoYTJnMjBWBgNVHSAETzBN\n" +
                "MEEGCSsGAQQBoDIBFDA0MDIGCCsGAQUFBwIBFiZodHRwczovL3d3dy5nbG9iYWxz\n" +
                "aWduLmNvbS9yZXBvc2l0b3J5LzAIBgZngQwBAgIwCQYDVR0TBAIwADApBgNVHREE\n" +
                "IjAggg8qLnpoaWh1aXNodS5jb22CDXpoaWh1aXNodS5jb20wHQYDVR0lBBYwFAYI\n" +
                "KwYBBQUHAwEGCCsGAQUFBwMCMB8GA1UdIwQYMBaAFJbeYfG9HBYpUxzAzH07gwBA\n" +
                "5hp8MB0GA1UdDgQWBBQALsu1vJLHz6crxE33zK8ImRp8qjCCAX4GCisGAQQB1nkC\n" +
                "BAIEggFuBIIBagFoAHYAu9nfvB+KcbWTlCOXqpJ7RzhXlQqrUugakJZkNo4e0YUA\n" +
                "AAFshQnahAAABAMARzBFAiEA2qSwAsKpDXDZQjufBGaJWJe+/EmP02zogzZt8Ge/\n" +
                "SzkCIHOffqUjxZ1Mv1qNk0YU7jsRYan4TZMOdSbF/JPZDSYSAHYAXNxDkv7mq0VE\n" +
                "sV6a1FbmEDf71fpH3KFzlLJe5vbHDsoAAAFshQnc/wAABAMARzBFAiEAwaA6xwzf\n" +
                "VKef+Go2RUxTiWIXkOt9iMICr/rvvYCxLooCIE0rTkttmjXcqV2DwjWH2CcPf1Qi\n" +
                "sikMZqrv378q3d1EAHYA7sCV7o1yZA+S48O5G8cSo2lqCXtLahoUOOZHssvtxfkA\n" +
                "AAFshQndhAAABAMARzBFAiAjXWXN8npe60w0cpqx3vBZeuQLYtx1gGukYkzwfgrH\n" +
                "DwIhAJTMcndRuvDfQzSNI5TYp2g6iwLNvekxKmSqvwf4tgrVMA0GCSqGSIb3DQEB\n" +
                "CwUAA4IBAQCt2iI7Kvx4zipz58DDCEsOsmVq57Qt6SSDVTKwwhZGghyKV2YA0WLd\n" +
                "+aDFmrTTr/lsbdO5wNVYXpCucjgfMe9WiYHEHf3LEf8r7mKaPAriblDsZVvnMOje\n" +
                "4lGzsTo543Mq6hLlLCfZHc4lZFgwd93l1UXUtMsGvjphLUURPM8x6zVGP7bSRnAE\n" +
                "J1ijH9DXJX9HlTauCWs4WwA2eQjxq+eSt322El8LZdVY8UD1+d7R8uGMNcHBVv7B\n" +
                "qdV96zYfMi5W+ksPIcrsadTVCQ4a5ocQVAW0nmaAUfIWQLOZog4/MYKuDQzsle6O\n" +
                "+kiWx6jRItiC692d4ABlncWNEab/qrEb\n" +
                "-----END CERTIFICATE-----\n";
    }
}
