/*
 * Offers two level choices, 4 and 6, which the view model sends as the "cetLevel" entry. When the
 * returned LiveData emits, the observer saves the level locally and opens the welcome screen. Only
 * after that emission does this screen close itself.
 */
package com.cyvano.cet.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.cyvano.cet.R
import com.cyvano.cet.model.HeaderOrCetClassViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.welcome.WelcomeActivity
import com.cyvano.cet.utils.UserCacheUtil

class PreviewClassActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_class)
        findViewById<TextView>(R.id.class_4).setOnClickListener { setClass("4") }
        findViewById<TextView>(R.id.class_6).setOnClickListener { setClass("6") }
    }

    private fun setClass(tag: String) {
        // The factory builds the view model with a new DataInstrumentation repository.
        val model: HeaderOrCetClassViewModel by viewModels {
            HeaderOrCetClassViewModel.Factory(DataInstrumentation())
        }
        model.setData({ hashMapOf("cetLevel" to tag) }, {})
            .observe(this@PreviewClassActivity) {
                // Runs on every emission while this activity is active.
                UserCacheUtil.saveLevel(tag)
                startActivity(
                    Intent(
                        this@PreviewClassActivity,
                        WelcomeActivity::class.java
                    )
                )
                // Finishing removes this picker from the back stack, so Back from the welcome
                // screen does not return here.
                finish()
            }
    }
}
