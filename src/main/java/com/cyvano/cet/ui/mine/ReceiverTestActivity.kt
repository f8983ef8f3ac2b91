/*
 * Shows the receiver test layout when created and does nothing more: it keeps no state and handles
 * no input.
 */
package com.cyvano.cet.ui.mine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvano.cet.R

class ReceiverTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_receiver_test)

    }


}
