/*
 * Supplies the activity's ViewModelStore as a Function0, looking it up again on each invoke.
 */
package com.cyvano.cet.ui.examination

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
