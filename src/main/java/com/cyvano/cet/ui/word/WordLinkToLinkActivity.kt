/*
 * Runs a line-linking exercise over recommended words passed in through the launching intent. The
 * custom linking view reports whether every word is linked, and that state switches the finish
 * button between its active and inactive styles. Finishing posts one record per word to the word
 * model, then opens the outcomes screen with the returned bean and one randomly chosen word. Back
 * presses go through a confirmation dialog before the activity closes.
 */
package com.cyvano.cet.ui.word

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.common.immersionbar.ImmersionBar
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.data.RecommendWord
import com.cyvano.cet.data.WordBean
import com.cyvano.cet.model.WordModel
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.utils.UserCacheUtil
import com.cyvano.cet.view.link.LinkLineView
import kotlinx.android.synthetic.main.activity_link_line_text.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class WordLinkToLinkActivity : AppCompatActivity() {

    val model: WordModel by viewModels { WordModel.Factory(DataInstrumentation()) }
    /**
     * Lazy, so the dialog is only built on the first submission.
     */
    private val mLoadingDialog: GifLoadingDialog by lazy {
        val dialog= GifLoadingDialog(this)
        dialog.setImageText(R.mipmap.gif_flowers,"已完成训练，为你撒花~")
        dialog
    }

    /**
     * Blocks a second submission while a request is in flight; the observer clears it when a
     * response arrives, whether it succeeded or not.
     */
    private var isLoading = false
    private var words:List<RecommendWord>?=null

    companion object {
        @JvmStatic
        fun startActivity(context: Context, words: ArrayList<RecommendWord>) {
            val intent = Intent(context, WordLinkToLinkActivity::class.java)
            intent.putExtra("words",words)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_line_text)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init()

        // If the extra is missing, words stays null, the view receives null, and addRecord returns
        // without submitting.
        words = intent.getSerializableExtra("words") as ArrayList<RecommendWord>?
        link_line_view.setData(words)

        initView()
        initListener()
    }

    private fun initView() {

        // The button starts inactive and waits for the view's listener to report completion.
        updateCompleteView(false)
    }

    private fun initListener() {
        fin.onClick {
            onBackPressed()
        }
        accomplish.onClick {
            if (link_line_view.isComplete()){
                addRecord()
            }else{
                Toast.makeText(this@WordLinkToLinkActivity,"请先连接所有单词",Toast.LENGTH_SHORT).show()
            }
        }
        // The button style follows every change in link state; the data argument is not used here.
        link_line_view.setListener(object :LinkLineView.Listener{
            override fun onLinkComplete(isComplete: Boolean, data: List<RecommendWord>) {
                updateCompleteView(isComplete)
            }
        })
    }

    private fun addRecord() {
        if (words==null)return
        if (isLoading)return
        isLoading = true
        mLoadingDialog.show()
        val obj = JSONObject()
        obj.put("cetLevel", UserCacheUtil.getEnLevel())
        obj.put("userId", MainApplication.userId)
        val array = JSONArray()
        // Each word becomes one entry holding choiceWordId, know and wordId, so three words give a
        // three-entry wordRecordReqList.
        words!!.forEach {
            val obj2 = JSONObject()
            obj2.put("choiceWordId",it.choiceWordId)
            obj2.put("know",it.know)
            obj2.put("wordId",it.wordId)
            array.put(obj2)
        }
        obj.put("wordRecordReqList", array)
        // The observer is bound to this activity's lifecycle; a null bean counts as a failure and
        // leaves the screen open for a retry.
        model.addRecord(obj).observe(this, Observer<WordBean> { bean ->
            isLoading  = false
            if (bean != null) {
                // indices.random() picks uniformly from 0 to size-1, so four words give one of
                // indices 0 to 3.
                LearningOutcomesActivity.startOutcomesActivity(this, bean,words!![words!!.indices.random()])
                finish()
            }else{
                Toast.makeText(this,"提交失败",Toast.LENGTH_SHORT).show()
            }
            mLoadingDialog.dismiss()
        })
    }
    private fun updateCompleteView(isComplete: Boolean) {
        if (isComplete) {
            accomplish.backgroundDrawable = resources.getDrawable(R.drawable.shape_rectangle_solid_222222_corners_10)
            accomplish.setTextColor(resources.getColor(R.color.font_white))
        } else {
            accomplish.backgroundDrawable = resources.getDrawable(R.drawable.shape_rectangle_solid_f3f3f3_corners_10)
            accomplish.setTextColor(resources.getColor(R.color.font_ff222222))
        }
    }
    /**
     * Lets the dialog's anonymous listener reach the base back handling, skipping the override
     * below that would open the dialog again.
     */
    private fun superBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        com.cyvano.cet.dialog.CetAlertDialog(this, 0)
                .setHintText("是否退出？退出将失去学习记录")
                .setLeftString("退出")
                .setLeftClickListener(object : com.cyvano.cet.dialog.CetAlertDialog.BtnClickListener{
                    override fun onClickBtn(dialog: com.cyvano.cet.dialog.CetAlertDialog) {
                        superBackPressed()
                    }
                })
                .setRightString("继续学习")
                .show()
    }
}
