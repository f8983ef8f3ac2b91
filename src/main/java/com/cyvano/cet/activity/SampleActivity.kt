/*
 * Shows the writing layout and toggles the keyboard_ext bar as the soft keyboard opens or closes.
 * The bar appears 60 ms after the keyboard shows and hides as soon as it closes.
 */
package com.cyvano.cet.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvano.cet.R
import com.cyvano.cet.precondition.SoftKeyBoardListener

class SampleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_writing)

        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardShow(height: Int) {
                Log.d("<===>","keyBoardShow height == $height")
                // The show is posted to the main thread with a 60 ms delay. The reported height is
                // only logged.
                Handler(Looper.getMainLooper()).postDelayed({
                    findViewById<ConstraintLayout>(R.id.keyboard_ext).visibility = View.VISIBLE
                },60)
            }

            override fun keyBoardHide() {
                Log.d("<===>","keyBoardHide")
                // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
                findViewById<ConstraintLayout>(R.id.keyboard_ext).visibility = View.GONE
            }

        })
    }

}
