/*
 * Supplies the activity_vocabulary_word layout as this fragment's view. It inflates through the
 * activity rather than the given inflater and does not attach to the container.
 */
package com.cyvano.cet.ui.word

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cyvano.cet.R

class GradeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val from=LayoutInflater.from(activity).inflate(R.layout.activity_vocabulary_word, null)

        return from
    }
}
