/*
 * Shows a centered dialog with a title, content, two buttons and an ignore checkbox, configured
 * through chainable with-methods before it is shown. Property setters store each value and push it
 * into its view only after onCreate has inflated the layout; onCreate then applies whatever values
 * were stored. A button click hands the dialog, the clicked view and the checkbox state to the
 * matching listener, or dismisses the dialog when no listener is set. The companion reads and
 * writes boolean flags in a private preferences file, so callers can keep the checkbox choice
 * under a key.
 */
package com.lantalio.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.lantalio.common.util.R

/**
 * The context goes to Dialog together with a fixed style, and is also kept so that onCreate can
 * watch its lifecycle.
 */
class IgnoreDialog(val mContext: Context) : Dialog(mContext, R.style.IgnoreDialog) {
    /**
     * These stay null until onCreate, so setters called earlier only update their backing fields.
     */
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mTvCancel: TextView? = null
    private var mTvConfirm: TextView? = null
    private var mCbIgnore: CheckBox? = null

    private var mOnLeftClickListener: OnClickListener? = null

    private var mOnRightClickListener: OnClickListener? = null

    var onLeftClickListener: OnClickListener?
        get() = mOnLeftClickListener
        set(value) {
            mOnLeftClickListener = value
        }

    var onRightClickListener: OnClickListener?
        get() = mOnRightClickListener
        set(value) {
            mOnRightClickListener = value
        }

    var title: String = "提示"
        set(value) {
            field = value
            // Before onCreate the view is null and only the field changes; onCreate later copies
            // the field into the view.
            mTvTitle?.text = value
        }

    var content: String = ""
        set(value) {
            field = value
            mTvContent?.text = value
        }

    var leftString: String = "取消"
        set(value) {
            field = value
            mTvCancel?.text = value
        }

    var rightString: String = "确定"
        set(value) {
            field = value
            mTvConfirm?.text = value
        }

    /**
     * Colors are applied in onCreate only when these flags are set, so the layout's own colors
     * remain unless a color setter was called.
     */
    private var leftColorSet = false
    private var rightColorSet = false

    var rightTextColor: Int = Color.parseColor("#2A2A2A")
        set(value) {
            field = value
            rightColorSet = true
            mTvConfirm?.setTextColor(value)
        }

    var leftTextColor: Int = Color.parseColor("#666666")
        set(value) {
            field = value
            leftColorSet = true
            mTvCancel?.setTextColor(value)
        }

    var ignoreFlag: String = "IgnoreDialog"

    fun withTitle(title:String):IgnoreDialog{
        this.title = title
        return this
    }
    fun withContent(content:String):IgnoreDialog{
        this.content = content
        return this
    }

    fun withLeftString(leftString:String):IgnoreDialog{
        this.leftString = leftString
        return this
    }

    fun withRightString(rightString:String):IgnoreDialog{
        this.rightString = rightString
        return this
    }

    /**
     * Assigning the color also sets rightColorSet, so the color is applied even if it equals the
     * default.
     */
    fun withRightString(rightString:String,color:Int):IgnoreDialog{
        this.rightString = rightString
        this.rightTextColor = color
        return this
    }

    fun withLeftString(leftString:String,color:Int):IgnoreDialog{
        this.leftString = leftString
        this.leftTextColor = color
        return this
    }

    fun withLeftClickListener(onClickListener: OnClickListener):IgnoreDialog{
        this.onLeftClickListener = onClickListener
        return this
    }

    fun withRightClickListener(onClickListener: OnClickListener):IgnoreDialog{
        this.onRightClickListener = onClickListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_dialog_can_ignore)
        mTvTitle = findViewById(R.id.tv_title)
        mTvContent = findViewById(R.id.tv_content)
        mTvCancel = findViewById(R.id.tv_cancel)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mCbIgnore = findViewById(R.id.cb_ignore)

        // An empty title hides the title view, for example withTitle("") gives GONE.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle?.visibility = View.VISIBLE
            mTvTitle?.text = title
        } else {
            mTvTitle?.visibility = View.GONE
        }
        mTvContent?.text = content
        mTvCancel?.text = leftString
        if (leftColorSet) mTvCancel?.setTextColor(leftTextColor)
        // When a listener is set, a click does not dismiss the dialog; the listener must call
        // dismiss itself.
        mTvCancel?.setOnClickListener(View.OnClickListener {
            if (mOnLeftClickListener != null) {
                // If the layout has no checkbox, the ignore argument falls back to false.
                mOnLeftClickListener?.onClick(this, mTvCancel!!, mCbIgnore?.isChecked ?: false)
            } else {
                dismiss()
            }
        })
        mTvConfirm?.text = rightString
        if (rightColorSet) mTvConfirm?.setTextColor(rightTextColor)
        mTvConfirm?.setOnClickListener(View.OnClickListener {
            if (mOnRightClickListener != null) {
                mOnRightClickListener?.onClick(this, mTvConfirm!!, mCbIgnore?.isChecked ?: false)
            } else {
                dismiss()
            }
        })

        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        val window: Window? = window
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.CENTER)
        }

        // Dismissing on the owner's destroy event keeps the dialog from outliving its activity. A
        // new observer is added on each onCreate.
        if (mContext is LifecycleOwner) {
            (mContext as LifecycleOwner).lifecycle.addObserver(object :LifecycleObserver{
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(){
                    dismiss()
                }
            })
        }
    }


    companion object{
        /**
         * Key meant to be passed to isIgnored and saveIgnored.
         */
        val ignore_notifications = "NotificationsEnabled"

        /**
         * 判断是否勾选
         */
        fun isIgnored(key: String, context: Context): Boolean {
            // A key that was never saved reads as false.
            return getIgnoredSp(context).getBoolean(key, false)
        }

        /**
         * 保存是否勾选
         */
        fun saveIgnored(key: String, ignore: Boolean, context: Context): Boolean {
            // commit writes synchronously and returns whether the write succeeded.
            return getIgnoredSp(context).edit().putBoolean(key, ignore).commit()
        }

        fun getIgnoredSp(context: Context): SharedPreferences{
            return context.getSharedPreferences("ignored_sp", Context.MODE_PRIVATE)
        }
    }
    interface OnClickListener {
        /**
         * ignore is the checkbox state at the moment of the click.
         */
        fun onClick(dialog: IgnoreDialog, view: View, ignore: Boolean)
    }
}
