/*
 * Activity whose onCreate only runs the AppCompatActivity setup and sets no content view.
 */
package com.cyvano.cet.ui.word

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class WordDetailsActivity: AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
