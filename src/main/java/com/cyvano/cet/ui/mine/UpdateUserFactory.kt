package com.cyvano.cet.ui.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.repository.DataRepository

/**
 * Builds the UpdateUserHeadModel over the given repository; the cast is unchecked, so use it only
 * for that class.
 */
class UpdateUserFactory(private val repository: DataRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return UpdateUserHeadModel(repository) as T
    }
}
