/*
 * Supplies a shared function object that, on each call, builds an ExaminationViewModel factory
 * backed by a new DataInstrumentation.
 */
package com.cyvano.cet.ui.examination

import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.repository.DataInstrumentation

object CommonExaminationViewModelFactory : () -> ViewModelProvider.Factory by {
    ExaminationViewModel.Factory(DataInstrumentation())
}
