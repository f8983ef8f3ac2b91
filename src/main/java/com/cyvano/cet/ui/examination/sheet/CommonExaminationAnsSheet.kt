/*
 * Shows an exam answer sheet as a popup window, with a running clock, a list of answer rows loaded
 * from the view model, and a submit flow. Callers use the seven-argument showAtLocation, which
 * starts the matching timer and then calls the overridden four-argument showAtLocation; that
 * method requests the sheet data, sets up the commit button and opens the window. Tapping an item,
 * back or resume calls dismiss, which cancels whichever timer was started. Submitting goes through
 * a confirm dialog and then submmitData, which finishes the host activity once a result is
 * emitted.
 */
package com.cyvano.cet.ui.examination.sheet

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.cyvano.cet.R
import com.cyvano.cet.data.AnsSheetData
import com.cyvano.cet.dialog.CetAlertDialog
import com.cyvano.cet.model.ExaminationViewModel
import com.cyvano.cet.precondition.MyTimer
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.ui.examination.CommonExaminationActivity
import com.cyvano.cet.utils.TimeCountUtil
import com.lantalio.common.util.utils.FastClickUtils

/**
 * mType goes to the adapter and also picks the header layout in init: 2 shows the remaining-time
 * row and hides the single-module block, and any other value does the reverse. extType decides
 * both the title source and what happens after a submit.
 */
class CommonExaminationAnsSheet(
    private val mActivity: AppCompatActivity,
    private val mView: View,
    private val mEvaluationId: String,
    private val sustainedTime: String,//已用时间
    private val map: Map<Int, Int>,
    private val mType: Int,
    private val extType: Int,
    width: Int,
    height: Int,
    private val onAnsSheetItemClick: (Int) -> Unit,
    private val onFinishedExamination: (() -> Unit)? = null
) :
    PopupWindow(mView, width, height) {

    private var mTimer: MyTimer? = null
    private var mCountUpTimer: TimeCountUtil? = null
    /**
     * onChanged clears and refills this list in place rather than replacing it, so the adapter
     * built from it sees the new rows after notifyDataSetChanged.
     */
    private val mDatas = mutableListOf<AnsSheetData.Data>()
    /**
     * The adapter callback closes the popup, which also stops the timer, before passing the
     * clicked value on to onAnsSheetItemClick.
     */
    private val mAnsSheetExtAdapter = AnsSheetExtAdapter(mActivity, mDatas, map, mType) {
        dismiss()
        onAnsSheetItemClick(it)
    }
    /**
     * The view model is obtained through the activity, so its instance belongs to mActivity and
     * not to this popup.
     */
    val viewModel: ExaminationViewModel by mActivity.viewModels { ExaminationViewModel.Factory(DataInstrumentation()) }
    /**
     * mFlag and mStatus never change in this class and are only passed through to submitAllAnswer.
     */
    private var mFlag: Int = 2
    private var mStatus: Int = 1

    init {

        if (mType == 2) {
            mView.findViewById<ConstraintLayout>(R.id.cl_single_module).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.ll_remin_time).visibility = View.VISIBLE
            //计算剩余时间
            val times = if (!TextUtils.isEmpty(sustainedTime)) sustainedTime.toLong() else 0L
            mView.findViewById<TextView>(R.id.tv_remain_time).text =
                MyTimer.getFormatTime(7500000 - times)
        } else {
            mView.findViewById<ConstraintLayout>(R.id.cl_single_module).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.ll_remin_time).visibility = View.GONE
        }

        mView.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAnsSheetExtAdapter

        mView.findViewById<ImageView>(R.id.go_back).setOnClickListener {
            dismiss()
        }

        mView.findViewById<TextView>(R.id.resume).setOnClickListener {
            dismiss()
        }

    }

    /**
     *
     * @param direction 1:倒计时 其他:正计时
     * @param clockTimerMillis 正计时从已用时间开始;倒计时从剩余时间开始
     * @param suggestionTime 建议时间 如果正计时超过建议时间,显示为红色
     */
    fun showAtLocation(
        parent: View,
        gravity: Int,
        x: Int,
        y: Int,
        direction: Int,
        clockTimerMillis: Long,
        suggestionTime: Long = 0
    ) {
        // Direction 1 counts down from clockTimerMillis in 1000 ms ticks. Any other value counts
        // up in 1000 ms ticks, offset by clockTimerMillis.
        when (direction) {
            1 -> {//倒计时
                // The countdown is kept in mTimer and the count-up in mCountUpTimer, so dismiss
                // stops the one that runs.
                mTimer = object : MyTimer(clockTimerMillis, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        val remainTime = MyTimer.getFormatTime(millisUntilFinished)
                        mView.findViewById<LinearLayout>(R.id.ll_remin_time).visibility =
                            View.VISIBLE
                        mView.findViewById<TextView>(R.id.time_remaining).text = "剩余时间:"
                        mView.findViewById<TextView>(R.id.tv_remain_time).text = remainTime
                    }

                    // When the countdown ends, the clock row is hidden and btn_single_commit is
                    // made visible.
                    override fun onFinish() {
                        mView.findViewById<LinearLayout>(R.id.ll_remin_time).visibility = View.GONE
                        mView.findViewById<TextView>(R.id.btn_single_commit).visibility = View.VISIBLE
                    }
                }.start()
            }
            else -> {//正计时
                mCountUpTimer = object : TimeCountUtil(1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The tick value is treated as time passed since start and added to the
                        // time already used. For example, 60000 already used plus 5000 passed
                        // shows 65000 formatted.
                        val pastTime = millisUntilFinished + clockTimerMillis
                        val remainTime = MyTimer.getFormatTime(pastTime)
                        mView.findViewById<LinearLayout>(R.id.ll_remin_time).visibility =
                            View.VISIBLE
                        mView.findViewById<TextView>(R.id.time_remaining).text = "答题时间:"
                        mView.findViewById<TextView>(R.id.tv_remain_time).text = remainTime
                        // suggestionTime defaults to 0, so with the default any positive pastTime
                        // turns the text red. Nothing in this class sets the colour back.
                        if (pastTime > suggestionTime) {//正计时超出了建议时间
                            mView.findViewById<TextView>(R.id.tv_remain_time)
                                .setTextColor(Color.RED)
                        }
                    }
                }.start()
            }
        }
        // Shows the starting value, formatted from clockTimerMillis, before any tick replaces it.
        mView.findViewById<LinearLayout>(R.id.ll_remin_time).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tv_remain_time).text =
            MyTimer.getFormatTime(clockTimerMillis)
        showAtLocation(parent, gravity, x, y)
    }

    /**
     * Both cancels are null-safe because each show path creates only one of the two timers.
     */
    override fun dismiss() {
        mTimer?.cancel()
        mCountUpTimer?.cancel()
        super.dismiss()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // The data is requested on each show and observed with the activity as lifecycle owner, so
        // updates are delivered only while the activity is at least started.
        viewModel.getAnsSheetInfo(mEvaluationId)
            .observe(mActivity, object : Observer<AnsSheetData> {
                override fun onChanged(data: AnsSheetData?) {
                    // The count is compared as a string, and only exactly "0" enables
                    // btn_single_commit. Its click forwards to commit, so both buttons lead to the
                    // same confirm dialog.
                    if (data!!.notAnswerNumber == "0") {//已经全部答完
                        mView.findViewById<TextView>(R.id.btn_single_commit).visibility =
                            View.VISIBLE
                        mView.findViewById<LinearLayout>(R.id.tips_for_no_answer_num_layout).visibility =
                            View.GONE
                        mView.findViewById<TextView>(R.id.btn_single_commit).setOnClickListener {
                            mView.findViewById<TextView>(R.id.commit).callOnClick()
                        }
                    }

                    // For extType 0 the title joins examDesc and quesTitle from the first row;
                    // otherwise it uses that row's examName.
                    if (extType == 0) {
                        mView.findViewById<TextView>(R.id.selection_title).text = data.list[0].examDesc + "-" + data.list[0].quesTitle
                    } else {
                        mView.findViewById<TextView>(R.id.selection_title).text = data.list[0].examName
                    }

                    mView.findViewById<TextView>(R.id.tips_for_no_answer_num).text =
                        data.notAnswerNumber

                    mDatas.clear()
                    mDatas.addAll(data.list)
                    mAnsSheetExtAdapter.notifyDataSetChanged()
                }
            })

        // This listener is set again on every show, replacing the previous one.
        mView.findViewById<TextView>(R.id.commit).setOnClickListener {

            // Taps that FastClickUtils reports as too quick are dropped, so rapid repeats do not
            // stack confirm dialogs.
            if (FastClickUtils.getInstance().isFastClick) {
                return@setOnClickListener
            }

            // Only the right button gets an action here; the left "取消" button has no listener set
            // in this class.
            CetAlertDialog(mActivity, 1).setTitleText(R.string.dialog_confirm_title)
                .setHintText(R.string.dialog_confirm_content)
                .setLeftString("取消")
                .setRightClickListener(object : CetAlertDialog.BtnClickListener {
                    override fun onClickBtn(dialog: CetAlertDialog) {
                        submmitData()
                    }

                })
                .setRightString("是的").show()
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun submmitData() {

        // The lambda shows a failure toast. The observer runs on each emitted value and always
        // ends by finishing the activity.
        viewModel.submitAllAnswer(mEvaluationId, mFlag, mStatus,sustainedTime, {
            Toast.makeText(mActivity, "提交失败", Toast.LENGTH_SHORT).show()
        }).observe(mActivity, Observer { data ->
            if (extType == 0) {
                onFinishedExamination?.invoke()
            } else {
                //跳转到报告页面
                (mActivity as CommonExaminationActivity).let { it.openReport(extType, it.examinationType) }
            }
            mActivity.finish()
        })

    }
}
