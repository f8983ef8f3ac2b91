/*
 * Lets the user pick English exam level "4" or "6" on one screen. On start it reads the cached
 * level and styles the two buttons so the chosen one is black with white text and the other white
 * with black text. A tap submits the level through HeaderOrCetClassViewModel. When the returned
 * LiveData emits, the level is cached, listeners are told through EventBus and two broadcasts, and
 * the screen closes.
 */
package com.cyvano.cet.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cyvano.cet.R
import com.cyvano.cet.model.HeaderOrCetClassViewModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.UserCacheUtil
import org.greenrobot.eventbus.EventBus

class EnglishLevelActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_english_level)
        initView()
        initListener()
    }

    private fun initView(){
        // Any cached value other than "4" or "6" leaves both buttons in the unselected white
        // style.
        when (UserCacheUtil.getEnLevel()) {
            "4" -> {
                findViewById<TextView>(R.id.class_f).setBackgroundResource(R.drawable.shape_btn_black)
                findViewById<TextView>(R.id.class_f).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.class_s).setBackgroundResource(R.drawable.shape_btn_white)
                findViewById<TextView>(R.id.class_s).setTextColor(resources.getColor(R.color.black))
            }
            "6" -> {
                findViewById<TextView>(R.id.class_f).setBackgroundResource(R.drawable.shape_btn_white)
                findViewById<TextView>(R.id.class_f).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.class_s).setBackgroundResource(R.drawable.shape_btn_black)
                findViewById<TextView>(R.id.class_s).setTextColor(resources.getColor(R.color.white))
            }
            else -> {
                findViewById<TextView>(R.id.class_f).setBackgroundResource(R.drawable.shape_btn_white)
                findViewById<TextView>(R.id.class_f).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.class_s).setBackgroundResource(R.drawable.shape_btn_white)
                findViewById<TextView>(R.id.class_s).setTextColor(resources.getColor(R.color.black))
            }
        }
    }

    /**
     * class_f maps to level "4" and class_s to "6", matching the styling cases in initView. The
     * back icon closes the screen without saving.
     */
    private fun initListener(){
        findViewById<TextView>(R.id.class_f).setOnClickListener {
            updateEnglishLevel("4")
        }
        findViewById<TextView>(R.id.class_s).setOnClickListener {
            updateEnglishLevel("6")
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    private fun updateEnglishLevel(level:String){
        // viewModels is scoped to this activity, so repeated taps reuse one ViewModel, and the
        // factory runs only when none exists yet.
        val viewModel by viewModels<HeaderOrCetClassViewModel> {
            HeaderOrCetClassViewModel.Factory(
                DataInstrumentation())
        }

       // The request map has the single entry "cetLevel" to level, and the second lambda is empty.
       // The observer ignores the emitted value, so any emission counts as completion.
       viewModel.setData({ hashMapOf("cetLevel" to level)},{ }).observe(this, Observer {
           // The cache is written before the event and broadcasts go out, so anything that reads
           // UserCacheUtil in response finds the new level.
           UserCacheUtil.saveLevel(level)//修改缓存
           EventBus.getDefault().post("update_cet_level")
           sendBroadcast(Intent("REFRESH_LEARNING_HOME_DATA"))
           sendBroadcast(Intent("REFRESH_AUTHENTIC_HOME_DATA"))
           Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
           finish()
        })
    }
}
