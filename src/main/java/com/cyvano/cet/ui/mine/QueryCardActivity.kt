/*
 * Lets the user enter an admission card number and a name, prefilled from the first entry in
 * UserInfoMineViewModel's selected data. Pressing the submit view first checks the card length,
 * then checks for blank fields, and only then asks UpdateUserHeadModel.getCard to submit both
 * values. The activity observes the returned data. A null result shows a failure toast, while any
 * other value shows success, posts an UpdateEvent on the default EventBus and closes the screen.
 */
package com.cyvano.cet.ui.mine

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cyvano.cet.R
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.DataRepository
import kotlinx.android.synthetic.main.activity_admission.*
import org.greenrobot.eventbus.EventBus

class QueryCardActivity : AppCompatActivity() {
    private val userInfoMineViewModel by viewModels<UserInfoMineViewModel> { UserInfoMineViewModel.UserInfoMineModelFactory(
        DataInstrumentation()
    )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admission)
        initView()
    }

    private fun initView() {
        userInfoMineViewModel.getSelected().observe(this, Observer {
            // Only the first entry in the list, if there is one, fills the card number and
            // name fields.
            val first = it.list.firstOrNull() ?: return@Observer
            codeCard.setText(first.cetCard)
            name_edit.setText(first.cetName)

        })

        ofcouse.setOnClickListener{
            // A card number under 15 characters is rejected before any other check, so a
            // 14-character entry only shows the error toast; 15 or more characters move on to the
            // blank checks.
            if(codeCard.editText.length()<15){
                Toast.makeText(this,"您输入的准考证号不正确",Toast.LENGTH_SHORT).show()
            }else{
                userCard(codeCard.editText.text.toString(),name_edit.text.toString())

            }

        }
    }


    /**
     * 录入准考证号
     */
    private fun userCard(userCard:String,name:String) {
        // Text of 15 or more spaces passes the length check but is caught here as blank.
        if(userCard.isBlank()){
            Toast.makeText(this,"您输入的准考证号为空",Toast.LENGTH_SHORT).show()
        }else if(name.isBlank()){
            Toast.makeText(this,"您输入的姓名为空",Toast.LENGTH_SHORT).show()
        }else{
            val updateUserHeadModel by viewModels<UpdateUserHeadModel> { UpdateUserFactory(DataRepository()) }
            updateUserHeadModel.getCard(userCard,name).observe(this, Observer {
                if (it == null) {
                    Toast.makeText(this,"提交失败",Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                Toast.makeText(this,"录入成功",Toast.LENGTH_SHORT).show()
                val eventId = "updateNickname"
                EventBus.getDefault().post(UpdateEvent(eventId))
                finish()
            })
        }

    }




}
