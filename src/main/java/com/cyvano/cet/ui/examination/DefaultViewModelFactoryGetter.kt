/*
 * Supplies the activity's default ViewModel factory as a Function0, reading it again on each
 * invoke.
 */
package com.cyvano.cet.ui.examination

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
