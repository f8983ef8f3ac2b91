/*
 * Keeps an app-wide stack of live activities and tracks whether the app is in the foreground.
 * Callers push and pop activities with addActivity and removeActivity. The lookup, finish and exit
 * methods read or rewrite that same stack, so its entries are only as current as those calls keep
 * them. A separate counter, driven by onActivityStarted and onActivityStopped, turns per-activity
 * start and stop calls into single foreground and background transitions. Each transition is
 * announced through EventBus and to the registered AppActiveListener list.
 */
package com.lantalio.common.util.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build

import com.lantalio.common.eventmodel.AppStatusEvent
import com.lantalio.common.util.R
import com.lantalio.common.util.log.LogUtils

import java.util.ArrayList
import java.util.Stack

import org.greenrobot.eventbus.EventBus

/**
 * app 全局 Activity 管理
 */
object ActivityUtils {
    /**
     * The newest activity sits at the end of the stack, and index 0 is the oldest entry still
     * held.
     */
    private val mActivities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        mActivities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        mActivities.remove(activity)
    }

    /**
     * lastElement throws on an empty stack, and the catch turns that into a null result.
     */
    fun getTopActivity(): Activity? {
        try {
            return mActivities.lastElement()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Calls finish on the newest entry but does not remove it from the stack.
     */
    fun finishTopActivity() {
        try {
            mActivities.lastElement().finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Finishes the activity only when it is found in the stack, so a null or unknown activity is
     * left alone.
     */
    fun finishActivity(activity: Activity?) {
        try {
            var position = -1
            for (i in mActivities.indices) {
                val act = mActivities[i]
                if (act == activity) {
                    position = i
                    break
                }
            }
            if (position != -1) {
                mActivities.removeAt(position)
                activity?.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Matches by canonical class name and removes and finishes only the first, oldest, instance,
     * so later instances of the same class stay.
     */
    fun finishActivity(cls: Class<*>) {
        try {
            var position = -1
            for (i in mActivities.indices) {
                val activity = mActivities[i]
                if (activity.javaClass.canonicalName == cls.canonicalName) {
                    position = i
                    break
                }
            }
            if (position != -1) {
                val activity = mActivities[position]
                mActivities.removeAt(position)
                activity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun isLive(activity: Activity): Boolean {
        return mActivities.contains(activity)
    }

    fun isLive(cls: Class<*>): Boolean {
        for (activity in mActivities) {
            if (activity.javaClass.canonicalName == cls.canonicalName) {
                return true
            }
        }
        return false
    }
    fun getActivityCount() = mActivities.size

    /**
     * Holds the number of started activities minus stopped ones, and only onActivityStarted and
     * onActivityStopped change it.
     */
    private var activityStartCount = 0

    fun finishAllActivity() {
        for (activity in mActivities) {
            if (activity != null) {
                activity.finish()
            }
        }
        mActivities.clear()

    }

    /**
     * The kept activity ends up as the sole entry, even if it was not in the stack before.
     */
    fun finishOtherActivity(activity: Activity) {
        for (act in mActivities) {
            if (act != null && act != activity)
                act.finish()
        }
        mActivities.clear()
        mActivities.add(activity)
    }

    /**
     * 结束所有Activity  activity 除外
     */
    fun finishOtherActivityNoAnim(activity: Activity) {
        for (act in mActivities) {
            if (act != null && act != activity) {
                act.finish()
                // Applied right after finish, so the closing activity uses this transition instead
                // of the default one.
                act.overridePendingTransition(R.anim.anim_no, R.anim.anim_no)
            }

        }
        mActivities.clear()
        mActivities.add(activity)
    }


    /**
     * 结束栈中第一个 Activity 以外的所有 Activity
     */
    fun finishAllButTopActivity() {
        // Starts at 1, so index 0, the oldest entry, is neither finished nor dropped.
        for (i in 1 until mActivities.size) {
            val act = mActivities[i]
            if (act != null) {
                act.finish()
            }
        }
        val top = mActivities[0]
        mActivities.clear()
        mActivities.add(top)
    }

    /**
     * finishAllActivity runs first, and System.exit then ends the process, so nothing after it
     * runs.
     */
    fun appExit(context: Context) {
        try {
            finishAllActivity()
            val activityMgr = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityMgr.killBackgroundProcesses(context.packageName)
            System.exit(0)
        } catch (ignored: Exception) {
        }

    }




    //app 前后台切换及启动退出事件监听列表
    private val mAppActiveListeners by lazy { ArrayList<AppActiveListener>() }
    fun onActivityStarted(activity: Activity?) {
        // The pre-increment means only the step from 0 to 1 fires: starting A gives 1 and a
        // foreground event, then starting B gives 2 and nothing.
        if (++activityStartCount != 1) return
        LogUtils.e("ActManager", "从后台切到前台")
        EventBus.getDefault().post(AppStatusEvent(true))
        mAppActiveListeners.forEach { it.onForeground() }
    }

    //activity stop -- -count
    // count 大于0 说明app在前台, 等于0 说明app 切到后台
    fun onActivityStopped(activity: Activity?) {
        // Continuing that trace, stopping A gives 1 and nothing, then stopping B gives 0 and the
        // background event.
        if (--activityStartCount != 0) return
        LogUtils.e("ActManager", "从前台切到后台")
        EventBus.getDefault().post(AppStatusEvent(false))
        mAppActiveListeners.forEach { it.onBackground() }
    }

    /**
     * Returns the class name of the first launcher activity the package manager reports for pkg,
     * or an empty string when pkg is blank or nothing matches.
     */
    fun getLauncherActivity(pkg: String?): String {
        if (StringUtils.isSpace(pkg)) return ""
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(pkg)
        val pm = GlobalContext.getAppContext().packageManager
        val info = pm.queryIntentActivities(intent, 0)
        return if (info == null || info.size == 0) "" else info[0].activityInfo.name
    }


    fun isInBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On newer releases the app counts as foreground if any process at foreground importance
        // lists this package, and a null process list is also treated as foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val runningProcesses = am.runningAppProcesses ?: return false
            runningProcesses.forEach { processInfo ->
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    processInfo.pkgList.forEach {
                        if (it == context.packageName) {
                            return false
                        }
                    }
                }
            }
            return true
        } else {
            // On older releases only the single top task is checked, comparing its top activity's
            // package with this app's package.
            val taskList = am.getRunningTasks(1)
            if (taskList[0].topActivity!!.packageName != context.packageName) {
                return true
            }
        }
        return false
    }

    fun toStuMainActivity() {
        val intent = Intent()
        intent.action = "com.ralnoto.quavalio.login.MainGroupActivity"
        // Prefers starting from the top activity; with none, the application context is used,
        // which needs FLAG_ACTIVITY_NEW_TASK.
        getTopActivity()?.apply {
            startActivity(intent)
        } ?: GlobalContext.getAppContext()?.apply {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

    }

    /**
     * 分发Application 相关的事件
     */
    fun onAppOpen() {
        for (listener in mAppActiveListeners) {
            listener.onAppOpen()
        }
    }

    fun onAppExit() {
        for (listener in mAppActiveListeners) {
            listener.onAppExit()
        }
    }

    /**
     * Ignores duplicates, so each listener receives each event once.
     */
    fun addActiveListener(listener: AppActiveListener) {
        if (!mAppActiveListeners.contains(listener)) {
            mAppActiveListeners.add(listener)
        }
    }

    fun removeActiveListener(listener: AppActiveListener) {
        mAppActiveListeners.remove(listener)
    }

}
