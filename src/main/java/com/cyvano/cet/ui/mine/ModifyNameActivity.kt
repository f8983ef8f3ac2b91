/*
 * Lets the user edit a nickname. The field is filled first from UserCacheUtil and then from the
 * UserInfoMineViewModel data. Save checks the text and sends it through
 * HeaderOrCetClassViewModel.setData. Whenever the returned LiveData emits, the name is cached, the
 * keyboard is hidden and an UpdateEvent tagged "updateNickname" is posted on the default EventBus
 * so other subscribers can refresh.
 */
package com.cyvano.cet.ui.mine

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cyvano.cet.R
import com.cyvano.cet.model.HeaderOrCetClassViewModel
import com.cyvano.cet.model.UserInfoMineViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.UserCacheUtil
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_update_name.*
import org.greenrobot.eventbus.EventBus

class ModifyNameActivity: AppCompatActivity() {
    private val compositeDisposable by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_name)
        initListener()
    }

    private fun initListener() {
        // Obtained through viewModels, so the activity's ViewModelStore keeps one instance across
        // configuration changes and the factory builds it only the first time.
        val userInfoMineViewModel: UserInfoMineViewModel by viewModels { UserInfoMineViewModel.UserInfoMineModelFactory(DataInstrumentation()) }
        userInfoMineViewModel.getData().observe(this, Observer {
            et_nickname.setText(it.nickName)
        })
        // The cached name appears at once. The observer above only delivers once the activity is
        // started, so any value from getData replaces this one afterwards.
        et_nickname.setText(UserCacheUtil.getName())
        // Puts the cursor after the last character so typing appends.
        et_nickname.setSelection(et_nickname.length())
        iv_back.setOnClickListener {
            finish()

        }
        tv_save.setOnClickListener {
            if (et_nickname.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // String.length counts UTF-16 units, so 16 letters pass and 17 are rejected.
            // Characters outside the basic plane count as two.
            if (et_nickname.text.toString().length > 16) {
                Toast.makeText(this, "昵称最多只能16个字符", Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            }
            modifyName(et_nickname.text.toString() , 4)
        }
    }

    /**
     * The nickName map is built inside the first lambda passed to setData, with an empty second
     * lambda. Every emission of the returned LiveData runs the success steps below.
     */
    private fun modifyName(nickName: String, code: Int) {
        val headerOrCetClassViewModel: HeaderOrCetClassViewModel by viewModels { HeaderOrCetClassViewModel.Factory(DataInstrumentation()) }
        headerOrCetClassViewModel.setData({
            val hashMapOf = HashMap<String, String>()
            hashMapOf.put("nickName", nickName)
            hashMapOf
        }, { }).observe(
            this, Observer {
                // The cache is written before the event is posted, so subscribers that read
                // UserCacheUtil on "updateNickname" already see the new name.
                UserCacheUtil.saveNickname(nickName)
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                //隐藏软键盘
                val imm: InputMethodManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm != null) {
                    // If nothing has focus, currentFocus is null and a null token is passed.
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                val updateEvent = UpdateEvent("updateNickname")
                EventBus.getDefault().post(updateEvent)
            }

        )
    }
}
