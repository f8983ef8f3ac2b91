/*
 * Builds a configurable alert dialog whose texts, button listeners, width and outside-touch flag
 * are stored by chaining setters and read only in onCreate. Because of that, set them before the
 * dialog is first shown; setOutsideCancel is the exception, since it also applies at once. The
 * constructor's mType chooses which views onCreate makes visible. Each button click calls its
 * optional listener with the dialog and then dismisses it. The window width comes from the screen
 * size unless a pixel width was given.
 */
package com.cyvano.cet.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvano.cet.MainApplication
import com.cyvano.cet.R
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.view.Densities
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 公共提示dialog
 */
class CetAlertDialog(context: Context, val mType: Int) :
        Dialog(context, R.style.common_alert_dialog) {
    /**
     * -100 is a sentinel meaning "derive from the screen"; any other value is used as a width in
     * pixels.
     */
    private var width = -100//dialog宽度，-100表示取屏幕宽高较小值的85%
    private var titleText = "标题"
    private var hintText = "提示"
    private var leftString = "取消"
    private var rightString = "确定"
    private var outsideCancel = true

    private var leftClickListener: BtnClickListener? = null
    private var rightClickListener: BtnClickListener? = null
    private var singleBtnClickListener: BtnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_alert)
        /**
         * 处理不同的dialog，对应显示不同的ui
         */
        when (mType) {
            // mType values other than 0, 1 or 2 change no visibility and leave every view as the
            // layout declares it.
            0 -> {//只显示文字提示
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_double_btn).visibility = View.VISIBLE
            }
            1 -> {//标题+文字提示
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_double_btn).visibility = View.VISIBLE
            }
            2 -> {//单按钮模式
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_single_button).visibility = View.VISIBLE
            }
        }

        // All four texts are set whatever the type, so views that stay hidden still get their
        // strings.
        findViewById<TextView>(R.id.tv_hint).text = hintText
        findViewById<TextView>(R.id.tv_left).text = leftString
        findViewById<TextView>(R.id.tv_right).text = rightString
        findViewById<TextView>(R.id.tv_title).text = titleText

        // The listener runs before dismiss, so it can still use the dialog. With no listener set,
        // the button only closes the dialog.
        findViewById<TextView>(R.id.tv_left).onClick {
            leftClickListener?.apply {
                onClickBtn(this@CetAlertDialog)
            }
            this@CetAlertDialog.dismiss()
        }

        findViewById<TextView>(R.id.tv_right).onClick {
            rightClickListener?.apply {
                onClickBtn(this@CetAlertDialog)
            }
            this@CetAlertDialog.dismiss()
        }

        findViewById<TextView>(R.id.tv_single_button).onClick {
            singleBtnClickListener?.apply {
                onClickBtn(this@CetAlertDialog)
            }
            this@CetAlertDialog.dismiss()
        }

        //设置窗口出现的动画、宽度及位置
        window?.apply {
            setWindowAnimations(R.style.dialog_alpha_anim)
            val wl = attributes
            //宽度
            wl.width = if (width == -100) {
                (Math.min(ScreenUtil.getScreenWidth(context, false), ScreenUtil.getScreenHeight(context, false)) * 0.85f).toInt()
            } else {
                width
            }
            // Lowers the window's y offset by the status bar height.
            wl.y -= Densities.getStatusBarHeight(context)
        }

        // This runs on every creation and applies the value last passed to setOutsideCancel,
        // which is true by default.
        setCanceledOnTouchOutside(outsideCancel)
    }

    /**
     * One callback type is shared by all three buttons. The dialog is passed so the handler can
     * act on it before it is dismissed.
     */
    interface BtnClickListener {
        fun onClickBtn(dialog: CetAlertDialog)
    }

    /**
     * Each setter returns the dialog for chaining. The text setters only store values, which
     * onCreate later copies into the views.
     */
    fun setTitleText(text: String) = this.apply {
        this@CetAlertDialog.titleText = text
    }

    fun setTitleText(textId: Int) = this.apply {
        // Resource ids are resolved through the application's resources rather than the dialog's
        // own context.
        this@CetAlertDialog.titleText = MainApplication.application.resources.getString(textId)
    }

    fun setHintText(text: String) = this.apply {
        this@CetAlertDialog.hintText = text
    }

    fun setHintText(textId: Int) = this.apply {
        this@CetAlertDialog.hintText = MainApplication.application.resources.getString(textId)
    }

    fun setLeftString(text: String) = this.apply {
        this@CetAlertDialog.leftString = text
    }

    fun setLeftString(textId: Int) = this.apply {
        this@CetAlertDialog.leftString = MainApplication.application.resources.getString(textId)
    }

    fun setRightString(text: String) = this.apply {
        this@CetAlertDialog.rightString = text
    }

    fun setRightString(textId: Int) = this.apply {
        this@CetAlertDialog.rightString = MainApplication.application.resources.getString(textId)
    }

    fun setLeftClickListener(listener: BtnClickListener?) = this.apply {
        this@CetAlertDialog.leftClickListener = listener
    }

    fun setRightClickListener(listener: BtnClickListener?) = this.apply {
        this@CetAlertDialog.rightClickListener = listener
    }

    fun setSingleBtnClickListener(listener: BtnClickListener?) = this.apply {
        this@CetAlertDialog.singleBtnClickListener = listener
    }

    /**
     * The value is stored so onCreate reapplies it, and applied now so it also takes effect on a
     * dialog that was already created.
     */
    fun setOutsideCancel(outsideCancel: Boolean) = this.apply {
        this@CetAlertDialog.outsideCancel = outsideCancel
        setCanceledOnTouchOutside(outsideCancel)
    }

    /**
     * @param width 宽度，像素单位
     */
    fun setDialogWidth(width: Int) = this.apply {
        this@CetAlertDialog.width = width
    }

}
