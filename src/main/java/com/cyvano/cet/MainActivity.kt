/*
 * Hosts the app's main screen: it wires a bottom navigation bar to a navigation graph that uses a
 * custom fragment navigator, then runs two independent checks whose results arrive through
 * LiveData observers. One check asks for upgrade info and, when the reported version is newer,
 * configures and launches the upgrade library's dialog and download. The other fetches an advert
 * list and shows the first advert as a popup only while the current time lies inside its begin and
 * end window.
 */
package com.cyvano.cet

import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.xpopup.XPopup
import com.cyvano.cet.data.AppUpgradeInfoData
import com.cyvano.cet.model.AdvertisingViewModel
import com.cyvano.cet.model.AppUpgradeInfoViewModel
import com.cyvano.cet.precondition.MyFragmentNavigator
import com.cyvano.cet.precondition.MyTimer
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.burypoint.BpController
import com.cyvano.cet.view.AdPopWindow
import com.cyvano.lib_upgrade.listener.UpdateDownloadListener
import com.cyvano.lib_upgrade.model.UiConfig
import com.cyvano.lib_upgrade.model.UpdateConfig
import com.cyvano.lib_upgrade.update.UpdateAppUtils

/**
 * 主页
 */
class MainActivity : AppCompatActivity() {

    companion object {
        const val REFRESH_USER_HEAD = "REFRESH_USER_HEAD"
    }

    /**
     * Built directly on first use rather than through a ViewModelProvider, so each activity
     * instance gets its own copy.
     */
    private val vm: AppUpgradeInfoViewModel by lazy {
        AppUpgradeInfoViewModel(DataInstrumentation())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 去除 底部tab的图标的颜色,恢复为图片本身的颜色
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.itemIconTintList = null
        // These three destinations count as top-level, so the navigation UI treats them as roots
        // without an Up action.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_word, R.id.navigation_learn, R.id.navigation_authenticity
            )
        )
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // The navigator must be added before setGraph below, because the graph's destinations are
        // resolved against the navigators registered at that moment; the !! throws if the layout
        // lacks the host fragment.
        navController.navigatorProvider.addNavigator(
            MyFragmentNavigator(
                this,
                supportFragmentManager,
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.id
            )
        )
        navController.setGraph(R.navigation.mobile_navigation)

        // 与底部导航栏相关联
        NavigationUI.setupWithNavController(navView, navController)

        checkVersionToUpdate()

        val advertisingVM by viewModels<AdvertisingViewModel> { AdvertisingViewModel.Factory(
            DataInstrumentation()
        )
        }
        // Only the first advert in the list is considered; a null or empty list shows nothing.
        advertisingVM.getAdvert("2") {
        }.observe(this, { list ->
            if (list.isNullOrEmpty()) return@observe
            val startTimestamp = MyTimer.dateToTimestamp(list[0].beginTime)
            val endTimestamp = MyTimer.dateToTimestamp(list[0].endTime)
            val curTimestamp = System.currentTimeMillis()

            MyLog.i("广告开始时间戳:$startTimestamp, 广告结束时间戳:$endTimestamp, 当前时间戳:$curTimestamp")
            // The window is inclusive at both ends: with begin 1000, end 2000 and now 2000, the
            // popup still shows.
            if (startTimestamp <= curTimestamp && endTimestamp >= curTimestamp) {
                // 埋点上报
                BpController.submitBpDataRealtime("2", "7")
                XPopup.Builder(this@MainActivity).asCustom(AdPopWindow(this@MainActivity, list[0].image, list[0].skipActivityUrl)).show()
            }
        })

    }

    private fun checkVersionToUpdate() {
        // The observer runs on each emission, so every new upgrade info value is compared again.
        vm.getAppUpgradeInfo().observe(this@MainActivity, {
            val chinaChannel = 2
            // The update starts only when latestUpdateVersion is strictly greater than 2: a value
            // of 3 starts it, while 2 does not.
            if (chinaChannel < it.latestUpdateVersion) {
                startUpdate(it)
            }
        })
    }

    private fun startUpdate(it: AppUpgradeInfoData) {
        // init must run before getInstance is configured below.
        UpdateAppUtils.init(this@MainActivity)
        val uiConfig = UiConfig()
        uiConfig.uiType = "PLENTIFUL"
        val cancelBtnText = "下次再说"
        val updateLogoImgRes = R.drawable.logo
        val updateBtnBg =
            R.drawable.shape_rectangle_solid_222222_corners_10
        // As an ARGB int this is 0xFF000000, opaque black.
        val titleTextColor = -0x1000000
        val titleTextSize = 18f
        // The leading 88 is the alpha byte, so the content text is partly transparent.
        val contentTextColor = Color.parseColor("#88e16531")

        uiConfig.cancelBtnText = cancelBtnText
        uiConfig.updateLogoImgRes = updateLogoImgRes
        uiConfig.updateBtnBgRes = updateBtnBg
        uiConfig.titleTextColor = titleTextColor
        uiConfig.titleTextSize = titleTextSize
        uiConfig.contentTextColor = contentTextColor

        val updateConfig = UpdateConfig()
        updateConfig.alwaysShowDownLoadDialog = true
        updateConfig.isForce = true
        updateConfig.checkWifi = true
        updateConfig.needCheckMd5 = true
        updateConfig.isShowNotification = true
        updateConfig.notifyImgRes = R.drawable.logo
        // The APK is saved under the external storage root in a cet folder, named cet plus the
        // version name; for example, verName 1.2 gives cet1.2.
        updateConfig.apkSavePath = Environment.getExternalStorageDirectory().absolutePath + "/cet"
        updateConfig.apkSaveName = "cet" + it.verName

        val apkUrl = it.apkUrl
        UpdateAppUtils.getInstance().apkUrl(apkUrl).updateTitle("发现新版本" + it.verName)
            .updateContent(it.updateContent).updateConfig(updateConfig).uiConfig(uiConfig)
            .setUpdateDownloadListener(object : UpdateDownloadListener {
                override fun onStart() {
                }

                override fun onDownload(progress: Int) {
                }

                override fun onFinish() {
                }

                override fun onError(e: Throwable) {
                }
            }).update()
    }

    /**
     * Calls finish directly instead of the default back handling, so back leaves the activity at
     * once.
     */
    override fun onBackPressed() {
        finish()
    }

}
