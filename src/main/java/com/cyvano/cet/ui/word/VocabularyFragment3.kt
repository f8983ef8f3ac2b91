/*
 * Inflates the shared vocabulary list layout and returns it with no views bound. While the view is
 * created, initview calls getData. getData makes a DataInstrumentation repository and declares a
 * local VocabularyModel delegate that is backed by VocabularyModel.Factory.
 */
package com.cyvano.cet.ui.word

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.cyvano.cet.R
import com.cyvano.cet.model.VocabularyModel
import com.cyvano.cet.repository.DataInstrumentation

class VocabularyFragment3 : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? {
        /**
         * 绑定填充布局文件
         */
        val view = LayoutInflater.from(activity).inflate(R.layout.activity_vocabulary_word, container, false)

        /**
         * 初始化
         */
        initview(view)

        return view

    }
    private fun initview(view: View) {
        getData()
    }

    private fun getData() {
        val repository = DataInstrumentation()
        // The delegate is lazy, so the factory is used only when viewModel is read.
        val viewModel by viewModels<VocabularyModel> { VocabularyModel.Factory(repository) }

    }
}
