/*
 * Shows a full-width payment sheet in which the user must pick a payment method and tick an
 * agreement checkbox before payment is accepted. payType tracks the chosen method (-1 for none,
 * otherwise 0 or 1), and updateCommitBtnByCheck restyles the pay button whenever either input
 * changes. The pay click checks the same conditions again and shows a toast for the first unmet
 * one. Only then does it hand payType and the dialog to OnPayCallBack; the dialog never dismisses
 * itself. Tapping the agreement title calls onClickAgreement instead.
 */
package com.cyvano.cet.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.cyvano.cet.R
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.view.LinkMovementMethodOverride
import kotlinx.android.synthetic.main.dialog_pay.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 支付的dialog
 */
class PayDialog(context: Context) : Dialog(context, R.style.dialog_dim_common_style) {
    /**
     * Stays -1 until a radio button is checked, and the pay click refuses to proceed while it is
     * -1.
     */
    private var payType: Int = -1
    private var payMoney: String? = null
    private var mOnPayCallBack: OnPayCallBack? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay)

        if (!TextUtils.isEmpty(payMoney)) {
            // This runs only if setPayMoney was called before the layout was built; later calls
            // update the text themselves.
            payment.text = "确认支付" + payMoney + "元"
        }

        //特殊文字处理，添加点击事件
        val spanString = SpannableString("我已经阅读并同意 《用户付费协议》")
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.resources.getColor(R.color.font_ff222222)    //设置文字颜色
                ds.isUnderlineText = false      //不显示下划线
            }

            override fun onClick(widget: View) {
                //添加点击事件
                mOnPayCallBack?.apply {
                    onClickAgreement()
                }
            }
        }
        // Index 9 is the 《 character, so only the bracketed title, from there to the end, is
        // clickable.
        spanString.setSpan(clickableSpan, 9, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //协议文字的点击处理
        yhxy.setOnTouchListener(LinkMovementMethodOverride())

        //提示文字颜色设为透明
        yhxy.setHintTextColor(context.resources.getColor(android.R.color.transparent))
        yhxy.text = spanString

        //支付方式选择
        rg_pay_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Any checked id other than rb_zfb counts as type 1.
                R.id.rb_zfb -> {
                    payType = 0
                    updateCommitBtnByCheck()
                }
                else -> {
                    payType = 1
                    updateCommitBtnByCheck()
                }
            }
        }
        //勾选框协议
        yhxy.setOnCheckedChangeListener { compoundButton, isChecked ->
            updateCommitBtnByCheck()
        }

        // The checks run in order, method first and then agreement, so at most one toast appears
        // per click.
        payment.onClick {
            if (payType == -1) {
                Toast.makeText(context, "请选先择支付方式", Toast.LENGTH_SHORT).show()
            } else if (!yhxy.isChecked) {
                Toast.makeText(context, "请先阅读并同意《用户付费协议》", Toast.LENGTH_SHORT).show()
            } else {
                mOnPayCallBack?.apply {
                    onClickPay(payType, this@PayDialog)
                }
            }
        }

        //设置窗口出现的动画以及宽高
        window?.apply {
            setWindowAnimations(R.style.dialog_bottom_to_bottom_anim)
            val wl = attributes
            wl.x = 0
            //高度位移
            wl.y = ScreenUtil.getScreenHeight(context)
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            onWindowAttributesChanged(wl)
        }

        setCanceledOnTouchOutside(true)
    }

    /**
     * 协议勾选框以及支付方式有没有选择处理按钮是否可操作
     */
    private fun updateCommitBtnByCheck() {
        // Only the look changes; the button stays clickable and the click handler enforces the
        // rules. Both incomplete cases share the same grey style.
        if (payType == -1) {
            payment.setBackgroundResource(R.drawable.payment_true_bg)
            payment.setTextColor(context.resources.getColor(R.color.font_ff999999))
        } else if (!yhxy.isChecked) {
            payment.setBackgroundResource(R.drawable.payment_true_bg)
            payment.setTextColor(context.resources.getColor(R.color.font_ff999999))
        } else {
            payment.setBackgroundResource(R.drawable.shape_black_shouye)
            payment.setTextColor(context.resources.getColor(R.color.white))
        }
    }

    fun setPayMoney(money: String?) {
        payMoney = money
        // The null check on payment lets this be called before the content view exists; onCreate
        // then applies the stored amount.
        if (!TextUtils.isEmpty(money) && payment != null) {
            payment.text = "确认支付" + payMoney + "元"
        }
    }

    interface OnPayCallBack {
        fun onClickPay(payType: Int, dialog: PayDialog)
        fun onClickAgreement()
    }

    /**
     * The callback is read only at click time, so it may be set either before or after the dialog
     * is shown.
     */
    fun setOnPayCallBack(callBack: OnPayCallBack) {
        mOnPayCallBack = callBack
    }

}
