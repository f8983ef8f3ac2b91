/*
 * Holds the process-wide network setup in a lazily created singleton. init stores the Retrofit and
 * gateway configs and builds a default SSLContext, and it must run before the guarded getters.
 * getRetrofitService builds one RetrofitService per full URL on its own OkHttp client with
 * timeouts, interceptors and certificate checks. It keeps each service through a soft reference,
 * so the garbage collector may drop it under memory pressure. reloadInit swaps the SSLContext and
 * empties that cache so that later services use the new certificate, and getNewRetrofit builds a
 * separate Retrofit with extra interceptors once.
 */
package com.lantalio.net.retrofit;

import com.lantalio.net.LocalServerInterceptor;
import com.lantalio.net.SSLUtil;
import com.lantalio.net.aligateway.AliGatewayConfig;
import com.lantalio.net.log.Logger;
import com.lantalio.net.service.EncryptInterceptor;
import com.lantalio.net.service.HeaderInterceptor;

import java.io.File;
import java.lang.ref.SoftReference;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 初始化Retrofit框架
 *
 */
public class RetrofitManager {
    private static volatile RetrofitManager instance;

    private RetrofitConfig rConfig;

    /**
     * Created on the first addAliHost call, so getAliHost returns null for every key before then.
     */
    private Map<String, String> aliHostMap;

    private AliGatewayConfig aliConfig;

    /**
     * Built by the first getNewRetrofit call and reused for all later calls.
     */
    private Retrofit newRetrofit;

    private SSLContext sslContext;
    /** The certificate file sslContext trusts; null for the bundled one. */
    private String certificatePath;
    /**
     * Keyed by baseUrl + path; values are soft so cached services can be reclaimed and rebuilt on
     * demand.
     */
    private Map<String, SoftReference<RetrofitService>> srRetrofitServiceMap = new HashMap<>();

    /**
     * Static and shared by all clients; when false, getHttpClient ignores sslContext and uses the
     * platform's default trust store.
     */
    public static boolean isCheckCertificate = true;

    // 未初始化，抛异常
    private void isInit() {
        // getAliConfig, getRetrofitConfig and getRetrofitService all require init() to have run.
        if (null == rConfig || null == aliConfig || null == sslContext){
            throw new IllegalArgumentException("retrofit manager not init");
        }
    }

    /**
     * Not synchronized and does not clear the service cache, so services built before a second
     * init keep their old client.
     */
    public void init(RetrofitConfig rConfig, AliGatewayConfig aliConfig) {
        this.rConfig = rConfig;
        this.aliConfig = aliConfig;
        sslContext = SSLUtil.getSSLContext(null);
    }

    /**
     * Clearing the cache forces the next getRetrofitService to build a client on the bundled
     * certificate.
     */
    public synchronized void reloadInit(){
        certificatePath = null;
        sslContext = SSLUtil.getSSLContext(null);
        srRetrofitServiceMap.clear();
    }

    public synchronized void reloadInit(String clientKeyStr){
        File clientKeyFile = new File(clientKeyStr);
        // A missing file falls back to the bundled certificate instead of failing.
        if(!clientKeyFile.exists()){
            reloadInit();
        }
        else{
            //重新设置
            certificatePath = clientKeyStr;
            sslContext = SSLUtil.getSSLContext(clientKeyStr);
            srRetrofitServiceMap.clear();
        }
    }


    public AliGatewayConfig getAliConfig(){
        isInit();
        return this.aliConfig;
    }

    public RetrofitConfig getRetrofitConfig(){
        isInit();
        return this.rConfig;
    }

    /**
     * baseUrl matters only on the first call; later calls return the same instance even for a
     * different URL.
     */
    public Retrofit getNewRetrofit(String baseUrl){
        if (null == newRetrofit){
            newRetrofit = createNewRetrofit(baseUrl);
        }
        return newRetrofit;
    }



    public void addAliHost(String key, String host){
        if (null == aliHostMap){
            aliHostMap = new HashMap<>();
        }
        aliHostMap.put(key, host);
    }

    public String getAliHost(String key){
        return null == aliHostMap ? null : aliHostMap.get(key);
    }

    public synchronized RetrofitService getRetrofitService(String baseUrl, String path) {
        //判断初始化
        isInit();
        //先获取存在的service
        String url = baseUrl + path;
        SoftReference<RetrofitService> softReference = srRetrofitServiceMap.get(url);
        RetrofitService service;
        // No entry yet: build the service and cache it.
        if(null == softReference){
            service = createRetrofitService(url);
            return service;
        }

        service = softReference.get();
        // The soft reference was cleared by the collector; rebuilding overwrites the stale map
        // entry.
        if(null == service){
            //新建
            service = createRetrofitService(url);
        }

        return service;
    }

    private RetrofitService createRetrofitService(String url){
        Retrofit retrofit = createRetrofit(url);
        RetrofitService service = retrofit.create(RetrofitService.class);
        srRetrofitServiceMap.put(url, new SoftReference<>(service));
        Logger.debug("createRetrofitService");

            return service;
    }

    /**
     * 创建Retrofit
     */
    private Retrofit createRetrofit(String baseUrl) {
        // Each Retrofit gets a fresh OkHttpClient, so SSL changes reach only services built
        // afterwards.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }


    private Retrofit createNewRetrofit(String baseUrl){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                //加密拦截器等
                .client(getNewHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * 配置OKHttp
     */
    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The read timeout is not set, so OkHttp's default applies; with retries off, a failed
        // connection goes straight to the subscriber's onError.
        builder.connectTimeout(rConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(rConfig.getWriteTimeout(), TimeUnit.SECONDS)
                .addInterceptor(new LocalServerInterceptor())
                .addInterceptor(new TokenInterceptor())
                .retryOnConnectionFailure(false);

        // If setting the socket factory throws, the trace is printed and the client is built with
        // OkHttp's default TLS setup.
        if(null != this.sslContext && isCheckCertificate){
            try {
                builder.sslSocketFactory(sslContext.getSocketFactory(), SSLUtil.getTrustManager(certificatePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            //使用系统默认的证书校验
            try {
                setSSL(builder);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return builder.build();
    }



    /**
     * 使用系统默认证书校验及域名校验
     */
    private OkHttpClient.Builder setSSL(OkHttpClient.Builder  builder) throws Exception{
        // A null KeyStore makes the factory load the platform's default trusted certificates; the
        // first X509TrustManager found is used.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager manager = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                manager = (X509TrustManager) tm;
                break;
            }
        }
        if (null == manager) {
            throw new IllegalStateException("no default X509TrustManager");
        }
        // This local context shadows the field, so the field stays untouched.
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{manager}, new SecureRandom());
        builder.sslSocketFactory(sslContext.getSocketFactory(), manager);
        return builder;
    }

    private OkHttpClient getNewHttpClient(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Starts from getHttpClient, so timeouts, TokenInterceptor and SSL setup carry over.
        // Interceptors run in the order added, so logging runs after HeaderInterceptor and
        // EncryptInterceptor, and Level.BASIC logs only request and response lines.
        OkHttpClient.Builder builder = getHttpClient()
                .newBuilder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(loggingInterceptor);
        return builder.build();
    }
    /**
     * 单例
     */
    public static RetrofitManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip it.
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    private RetrofitManager() {
    }
}
