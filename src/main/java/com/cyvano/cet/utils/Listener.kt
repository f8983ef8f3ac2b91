/*
 * Receives a ChoiceDialog item tap with its view, position and option.
 */
package com.cyvano.cet.utils

import android.view.View

interface Listener {
    fun onItemClick(choiceDialog: ChoiceDialog?, view: View?, position: Int, choiceModel: ChoiceModel?)
}
