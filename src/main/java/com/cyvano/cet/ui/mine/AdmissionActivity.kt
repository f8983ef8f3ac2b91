/*
 * Collects an admission ticket number and a name, prefilled from UserCacheUtil, and submits them
 * through UpdateUserHeadModel.getCard. The ofcouse button checks length first, userCard then
 * rejects blank fields, and only then is the request observed. A non-null result shows a success
 * toast, posts UpdateEvent("updateNickname") on EventBus and closes the screen; a null result
 * shows a failure toast.
 */
package com.cyvano.cet.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.longer.verifyedittext.PhoneCode
import com.cyvano.cet.R
import com.cyvano.cet.repository.DataRepository
import com.cyvano.cet.utils.UserCacheUtil

import org.greenrobot.eventbus.EventBus

class AdmissionActivity : AppCompatActivity() {

    private var vcode:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admission)

        findViewById<PhoneCode>(R.id.codeCard).setText(UserCacheUtil.getUserCard())
        findViewById<EditText>(R.id.name_edit).setText(UserCacheUtil.getUserName())

        initView()
    }

    private fun initView(){
        findViewById<TextView>(R.id.ofcouse).setOnClickListener {
            // Under 15 characters is rejected before userCard runs: 14 digits gives the error
            // toast, 15 or more is submitted.
            if (findViewById<PhoneCode>(R.id.codeCard).editText.text.length<15){
                Toast.makeText(this,"您输入的准考证号不正确",Toast.LENGTH_SHORT).show()
            }else{
                userCard(findViewById<PhoneCode>(R.id.codeCard).editText.text.toString(),findViewById<EditText>(R.id.name_edit).text.toString())
            }
        }
    }

    private fun userCard(cetCard:String,cetName:String){
        // The strings are never null here, so this acts as isBlank; a name of only spaces is
        // rejected.
        if (cetCard.isNullOrBlank()){
            Toast.makeText(this,"您输入的准考证号为空",Toast.LENGTH_SHORT).show()
        }else if (cetName.isNullOrBlank()){
            Toast.makeText(this,"您输入的姓名为空",Toast.LENGTH_SHORT).show()
        }else{
            // viewModels creates the model lazily on first read, scoped to this activity, with
            // UpdateUserFactory wrapping a new DataRepository.
            val updateUserHeadModel: UpdateUserHeadModel by viewModels { UpdateUserFactory(DataRepository()) }
            // Observed with this activity as owner, so the callback stops once the activity is
            // destroyed.
            updateUserHeadModel.getCard(cetCard,cetName).observe(this, Observer {
                if (it == null) {
                    Toast.makeText(this,"提交失败",Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                Toast.makeText(this,"录入成功",Toast.LENGTH_SHORT).show()
                // Posted before finish, so subscribers elsewhere get the "updateNickname" event.
                EventBus.getDefault().post(UpdateEvent("updateNickname"))
                finish()
            })
        }
    }
}
