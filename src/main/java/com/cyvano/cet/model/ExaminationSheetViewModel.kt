/*
 * Keeps a repository reference but defines no behaviour of its own.
 */
package com.cyvano.cet.model

import androidx.lifecycle.ViewModel
import com.cyvano.cet.repository.DataInstrumentation

class ExaminationSheetViewModel(private val repository: DataInstrumentation) : ViewModel()
