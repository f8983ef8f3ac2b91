/*
 * Shows an image from the "qqurl" intent extra and a form of name, phone and address whose tv_true
 * submit view changes its look as fields are edited. Tapping tv_true checks that all three fields
 * are non-empty and sends them through UpdateUserHeadModel.getAdd. A non-null result shows a
 * success toast, posts UpdateEvent("updateNickname") on the default EventBus and hides the
 * keyboard. A null result only shows a failure toast. setContentView must run before initView,
 * because every handler looks its views up with findViewById.
 */
package com.cyvano.cet.ui.mine

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.cyvano.cet.R
import com.cyvano.cet.repository.DataRepository
import org.greenrobot.eventbus.EventBus

class HarvestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harvest)
        var qqUrl: String? = intent?.getStringExtra("qqurl")
        // If the extra is missing or the load fails, Glide shows the launcher icon instead.
        Glide.with(this).load(qqUrl).error(R.mipmap.ic_launcher).into(findViewById<ImageView>(R.id.qqurl))

        initView()
    }

    private fun initView() {
        //---1.返回键
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        //---2.姓名
        findViewById<EditText>(R.id.name).addTextChangedListener(object :TextWatcher{
            // Each edit first resets tv_true to harvest_true, and onTextChanged then switches it
            // to the black shape with white text only when this field is non-empty. The look
            // therefore follows the field just edited, not all three together.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                findViewById<TextView>(R.id.tv_true).setBackgroundResource(R.drawable.harvest_true)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s)){
                    findViewById<TextView>(R.id.tv_true).setBackgroundResource(R.drawable.shape_black_shouye)
                    findViewById<TextView>(R.id.tv_true).setTextColor(resources.getColor(R.color.white))
                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        //---3.手机号
        findViewById<EditText>(R.id.phone).addTextChangedListener(object :TextWatcher{
            // Same background switching on tv_true as the name field.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                findViewById<TextView>(R.id.tv_true).setBackgroundResource(R.drawable.harvest_true)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s)){
                    findViewById<TextView>(R.id.tv_true).setBackgroundResource(R.drawable.shape_black_shouye)
                    findViewById<TextView>(R.id.tv_true).setTextColor(resources.getColor(R.color.white))
                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        //---4.地址
        findViewById<EditText>(R.id.et_address).addTextChangedListener(object :TextWatcher{
            // Same background switching on tv_true as the name and phone fields.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                findViewById<TextView>(R.id.tv_true).setBackgroundResource(R.drawable.harvest_true)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (!TextUtils.isEmpty(s)){
                    findViewById<TextView>(R.id.tv_true).setBackgroundResource(R.drawable.shape_black_shouye)
                    findViewById<TextView>(R.id.tv_true).setTextColor(resources.getColor(R.color.white))
                }

            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        // The fields are read when the view is tapped, and the completeness check happens in
        // userAddress, not here.
        findViewById<TextView>(R.id.tv_true).setOnClickListener {
            val name = findViewById<EditText>(R.id.name).text.toString()    //收件人
            val phone = findViewById<EditText>(R.id.phone).text.toString()  //手机号
            val address = findViewById<EditText>(R.id.et_address).text.toString() //地址
            userAddress(name,phone,address)
        }
    }

    private fun userAddress(receiveName:String,receiveMobile:String,receiveAddr:String) {
        val repository = DataRepository()
        // viewModels is lazy, so the ViewModel is only created when the else branch first touches
        // it. Later calls get the same activity-scoped instance, and the factory wrapping the new
        // DataRepository is used only on first creation.
        val userAddressModelModel: UpdateUserHeadModel by viewModels { UpdateUserFactory(repository) }
        // Only zero length is rejected, so text made only of spaces passes the check.
        if (findViewById<EditText>(R.id.name).length() == 0 || findViewById<EditText>(R.id.phone).length() == 0 || findViewById<EditText>(R.id.et_address).length() == 0) {
            Toast.makeText(this, "您的信息填写不完整", Toast.LENGTH_SHORT).show()
        } else {
            // Runs on every value the LiveData emits while this screen is active. A null value
            // means the save failed.
            userAddressModelModel.getAdd(receiveName, receiveMobile, receiveAddr).observe(this, Observer {
                if (it == null) {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                Toast.makeText(this, "录入成功", Toast.LENGTH_SHORT).show()
                // Notifies any subscriber on the default bus that user data changed.
                EventBus.getDefault().post(UpdateEvent("updateNickname"))
                val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // currentFocus is null when no view has focus, in which case a null window token
                // is passed.
                imm?.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            })
        }
    }
}
