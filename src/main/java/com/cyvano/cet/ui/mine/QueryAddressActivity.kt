/*
 * Shows the image from the "qqurl" intent extra, using Glide with R.mipmap.ic_launcher as the
 * error image. Fills the name, phone and address fields from the receiver details in
 * UserInfoMineViewModel.getAdd(). The back view closes the screen.
 */
package com.cyvano.cet.ui.mine

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.cyvano.cet.R
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import kotlinx.android.synthetic.main.activity_query_address.*

class QueryAddressActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_address)
        initView()
        val intent = intent
        val url = intent?.getStringExtra("qqurl")
         Glide.with(this).load(url).error(R.mipmap.ic_launcher).into(qqurl)

        back.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        val dataInstrumentation = DataInstrumentation()
        // If the activity's ViewModelStore already holds a UserInfoMineViewModel, as after a
        // rotation, that instance is returned and no new one is built from dataInstrumentation.
        val viewModel by viewModels<UserInfoMineViewModel> { UserInfoMineViewModel.UserInfoMineModelFactory(dataInstrumentation) }
        // The fields are filled only when getAdd emits, and again on each later emission,
        // overwriting any edits.
        viewModel.getAdd().observe(this, Observer {
            name.setText(it.receiveName)
            phone.setText(it.receiveMobile)
            et_address.setText(it.receiveAddr)
        })
    }
}
