package com.cyvano.cet

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.cyvano.cet.ui.mine.GeTuiIntentService
import com.cyvano.cet.ui.mine.MyService
import com.cyvano.cet.utils.UserCacheUtil
import com.example.common_statistics.business.AbleStatManager
import com.igexin.sdk.PushManager
import com.lantalio.common.util.utils.ActivityUtils
import com.lantalio.common.util.utils.GlobalContext
import com.lantalio.localnet.MyAplication
import com.lantalio.net.IpUtil
import com.lantalio.net.aligateway.AliGatewayConfig
import com.lantalio.net.retrofit.RetrofitConfig
import com.lantalio.net.retrofit.RetrofitManager
import com.quavalio.audio.PlayManager
import com.tencent.mmkv.MMKV
import tv.danmaku.ijk.media.example.statistics.VideoActionUtil

/**
 * The app's Application: holds the app-wide context and the logged-in user's values (read from the stored user,
 * so they are right as soon as login saves them), and starts the libraries that the screens rely on.
 */
class MainApplication : Application() {

    companion object {
        @get:JvmName("application")
        lateinit var application: MainApplication

        @get:JvmName("instance")
        lateinit var instance: MainApplication

        /** The logged-in user's id, "" when nobody is logged in. */
        @get:JvmName("userIdValue")
        val userId: String get() = UserCacheUtil.getUserId()

        /** The user's CET level, "4" or "6", "" until chosen. */
        val cetClass: String get() = UserCacheUtil.getEnLevel()

        /** The id that the push-token and pay services know the user by. */
        @get:JvmName("shanghaiUserIdValue")
        val shanghaiUserId: String get() = UserCacheUtil.getUserId()

        @JvmStatic fun getApplication(): MainApplication = application
        @JvmStatic fun getInstance(): MainApplication = instance
        @JvmStatic fun getUserId(): String = userId
        @JvmStatic fun getShanghaiUserId(): String = shanghaiUserId
        /** The user's uuid, which the web pages and login services ask for. */
        @JvmStatic fun getUserId_2(): String = UserCacheUtil.getUuid()
        /** The id the upgrade service knows this app by. */
        @JvmStatic fun getAppUniqueID(): String = application.packageName
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        instance = this
        MMKV.initialize(this)
        GlobalContext.setAppContext(this)
        MyAplication.mcontext = this
        initNet()
        AbleStatManager.getInstance().init(this)
        VideoActionUtil.getInstance().init(this)
        registerActivityLifecycleCallbacks(ActivityTracker)
        OneKeyLoginManager.getInstance().init(this, SHANYAN_APP_ID, null)
        PushManager.getInstance().initialize(this, MyService::class.java)
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService::class.java)
        // On the main thread and before any other audio call, as the audio library asks.
        PlayManager.getInstance().init(this)
    }

    /** The in-house network library: production hosts, then the Retrofit clients (as its TestApp does). */
    private fun initNet() {
        IpUtil.initURL(IpUtil.COMM_APP_ONLINE)
        RetrofitManager.getInstance().init(RetrofitConfig(), AliGatewayConfig(GATEWAY_KEY, GATEWAY_SECRET))
    }

    /** Feeds ActivityUtils, which the share and pay screens ask for the top activity and the activity count. */
    private object ActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = ActivityUtils.addActivity(activity)
        override fun onActivityStarted(activity: Activity) = ActivityUtils.onActivityStarted(activity)
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) = ActivityUtils.onActivityStopped(activity)
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) = ActivityUtils.removeActivity(activity)
    }
}

// Placeholders, like the other vendor keys in this code (UtilIDS): the real ones are the vendors' to give.
private const val SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID"
private const val GATEWAY_KEY = "YOUR_APP_KEY"
private const val GATEWAY_SECRET = "YOUR_APP_SECRET"
