/*
 * A fragment navigator that hides the current primary fragment and shows or adds the target,
 * instead of replacing it, so fragments already shown are kept alive. Fragments are found again by
 * a tag built from the destination id. The superclass's private back stack deque is read through
 * reflection and updated by hand so it stays in step with the named FragmentManager back stack
 * entries.
 */
package com.cyvano.cet.precondition

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import java.util.ArrayDeque

/**
 * Nav graph destinations refer to this navigator by the name "MyFragment".
 */
@Navigator.Name(value = "MyFragment")
class MyFragmentNavigator(private val mContext: Context, private val mManager: FragmentManager, private val mContainerId: Int) : FragmentNavigator(mContext, mManager, mContainerId) {

    private val TAG: String = "MyFragment"

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?): NavDestination? {
        // A transaction committed after state is saved would fail, so navigation is skipped and
        // null is returned.
        if (mManager.isStateSaved) {
            Log.i(TAG, "Ignoring navigate() call: FragmentManager has already saved its state")
            return null
        }
        var className = destination.className
        // A relative name such as ".ui.Home" gets the app's package name put in front of it.
        if (className[0] == '.') {
            className = mContext.packageName + className
        }

        val ft = mManager.beginTransaction()

        // -1 means "not set"; if any animation is set, the unset ones become 0, meaning no
        // animation.
        val enterAnim: Int = navOptions?.enterAnim ?: -1
        val exitAnim: Int = navOptions?.exitAnim ?: -1
        val popEnterAnim: Int = navOptions?.popEnterAnim ?: -1
        val popExitAnim: Int = navOptions?.popExitAnim ?: -1
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            ft.setCustomAnimations(
                    if (enterAnim != -1) enterAnim else 0,
                    if (exitAnim != -1) exitAnim else 0,
                    if (popEnterAnim != -1) popEnterAnim else 0,
                    if (popExitAnim != -1) popExitAnim else 0)
        }

        val primaryNavFragment = mManager.primaryNavigationFragment
        if (primaryNavFragment != null) {
            ft.hide(primaryNavFragment)
        }
        var f: Fragment? = null
        // Destination id 7 gives tag "7"; one fragment instance exists per destination id.
        val tag = destination.id.toString()
        f = mManager.findFragmentByTag(tag)
        // A fragment found by its tag is shown again with its state kept; the arguments are set
        // only when a fragment is created.
        if (f != null) {
            ft.show(f)
        } else {
            f = instantiateFragment(mContext, mManager, className, args)
            f!!.arguments = args
            ft.add(mContainerId, f, tag)
        }

        ft.setPrimaryNavigationFragment(f)

        val destId = destination.id

        /**
         * mBackStack 为私有变量，需要反射拿到
         */
        val field = FragmentNavigator::class.java.getDeclaredField("mBackStack")
        field.isAccessible = true
        val mBackStack = field.get(this) as ArrayDeque<Int>

        val initialNavigation = mBackStack.isEmpty()
        // This is true only when single top is requested and the destination is already on top.
        val isSingleTopReplacement = if (navOptions != null && !initialNavigation && navOptions.shouldLaunchSingleTop()) mBackStack.peekLast() == destId else false
        val isAdded: Boolean
        if (initialNavigation) {
            isAdded = true
        } else if (isSingleTopReplacement) {
            // Single Top means we only want one in stack
            if (mBackStack.size > 1) {
                // With size 3 and top 5, entry "3 - 5" is popped inclusively, then re-added under
                // the same name.
                mManager.popBackStack(generateBackStackName(mBackStack.size, mBackStack.peekLast()),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.addToBackStack(generateBackStackName(mBackStack.size, destId))
            }
            // Single top replacement leaves mBackStack unchanged and returns null.
            isAdded = false
        } else {
            // With stack [1, 4] and destination 9, the entry is named "3 - 9"; the first
            // navigation adds no entry, so it stays the root.
            ft.addToBackStack(generateBackStackName(mBackStack.size + 1, destId))
            isAdded = true
        }
        if (navigatorExtras is FragmentNavigator.Extras) {
            for ((key, value) in navigatorExtras.sharedElements) {
                ft.addSharedElement(key, value)
            }
        }
        ft.setReorderingAllowed(true)
        ft.commit()

        // The destination id is added only after commit and only when a new entry was made.
        return if (isAdded) {
            mBackStack.add(destId)
            destination
        } else {
            null
        }
    }

    private fun generateBackStackName(backIndex: Int, destid: Int): String {

        return backIndex.toString() + " - " + destid
    }

}
