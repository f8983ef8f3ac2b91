/*
 * Builds the one-key login page configuration for the ShanYan SDK from drawables, an inflated
 * header layout, a text view made in code and builder settings. Vertical positions come from
 * screen height: the number field sits at height/2.7, the slogan 20 dp below it, and the login
 * button near three quarters down. Both custom views forward their clicks to the optional
 * ShanYanCallBackListener, so the caller decides what a tap does. New views are created on every
 * call.
 */
package com.cyvano.cet.login

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.cyvano.cet.R
import com.cyvano.cet.utils.ScreenUtil
import com.cyvano.cet.view.Densities

object Configs {
    fun getCJSConfig(
        context: Context,
        shanYanCallBackListener: ShanYanCallBackListener?
    ): ShanYanUIConfig {

        // Background of the login button, passed to setLogBtnImgPath.
        val backgroundDrawable = context.resources.getDrawable(R.drawable.shape_rectangle_solid_222222_corners_10)

        // Unchecked and checked images for the agreement checkbox, used by setUncheckedImgPath and
        // setCheckedImgPath.
        val unselectDrawable = context.resources.getDrawable(R.drawable.weixuan)

        val selectDrawable = context.resources.getDrawable(R.drawable.yixuan)

        // Inflated without a parent, so the root keeps no XML layout params and gets them below;
        // the root must be a ConstraintLayout for the cast to succeed.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_one_key_top, null)
        val customLayout = view as ConstraintLayout
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.marginStart = 100
        params.marginEnd = 100
        // Margins are raw pixels (100 px per side), while the padding below turns 32 dp into
        // pixels.
        params.setMargins(100, 0, 100, 0)
        customLayout.layoutParams = params
        customLayout.setPadding(
            Densities.dpToPx(context, 32f).toInt(),
            0,
            Densities.dpToPx(context, 32f).toInt(),
            0
        )


        // Second custom view, built in code; its size is in dp and its position comes from screen
        // height instead of layout XML.
        val textView = TextView(context)
        textView.text = "验证码登录"
        textView.setTextColor(Color.parseColor("#999999"))
        textView.setBackgroundResource(R.drawable.shape_rectangle_solid_f3f3f3_corners_10)
        textView.textSize = 16f
        val textLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            ScreenUtil.dp2px(context, 46f)
        )
        // Top margin is 75% of getScreenHeight(context, false), e.g. 1920 px gives 1440 px, with
        // 50 dp on each side.
        textLayoutParams.setMargins(
            ScreenUtil.dp2px(context, 50f),
            (ScreenUtil.getScreenHeight(context, false) * 0.75).toInt(),
            ScreenUtil.dp2px(context, 50f), 0
        )
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        textView.gravity = Gravity.CENTER
        textView.layoutParams = textLayoutParams

        // Vertical offset of the phone number field; the slogan is placed below it
        val numberOffsetY = ScreenUtil.getScreenHeight(context, true) / 2.7
        // Example with getScreenHeight(context, true) = 1920: the number field sits at 711 px
        // (1920/2.7 truncated), the slogan at 711 px plus 20 dp, and the login button at 1440 - 85
        // = 1355 px.
        return ShanYanUIConfig.Builder()
            .setNavColor(Color.parseColor("#ffffff"))
            .setNavText("一键登录")
            .setNavTextColor(0xf7f7f8)
            .setAuthNavHidden(true)
            .setNavReturnImgHidden(true)
            .setLogoHidden(true)
            .setNumberColor(Color.parseColor("#333333"))
            .setNumFieldOffsetY(numberOffsetY.toInt())
            .setNumberSize(30)
            .setSloganTextColor(Color.parseColor("#B3B3B3"))
            .setSloganOffsetY(
                numberOffsetY.toInt() + ScreenUtil.dp2px(
                    context,
                    20f
                )
            )
            .setSloganTextSize(14)
            .setSloganHidden(false)
            .setShanYanSloganHidden(true)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnTextColor(0xffffffff.toInt())
            .setLogBtnImgPath(backgroundDrawable)
            .setLogBtnOffsetY((ScreenUtil.getScreenHeight(context, true) * 0.75).toInt() - 85)
            .setLogBtnTextSize(16)
            .setLogBtnHeight(50)
            .setLogBtnWidth(ScreenUtil.getScreenWidth(context, true) - 100)
            .setAppPrivacyOne("示例学堂使用协议", "https://www.learning-platform.example/columnsapp/student/UserPrivacyProtocol/UserPrivacyProtocol.html?appType=5&head=0")
            .setAppPrivacyTwo("示例学堂隐私政策", "https://www.learning-platform.example/columnsapp/student/UserPrivacyProtocol/PrivacyPolicyForCet.html?head=0")
            .setPrivacyText("我已同意", "、", "", "", "并使用本机号码登录")
            .setAppPrivacyColor(Color.parseColor("#B3B3B3"), Color.parseColor("#222222"))
            .setPrivacyOffsetBottomY(50)
            .setPrivacyState(false)
            .setOperatorPrivacyAtLast(true)
            .setPrivacyCustomToastText("请同意示例学堂使用协议、隐私政策")
            .setUncheckedImgPath(unselectDrawable)
            .setCheckedImgPath(selectDrawable)
            .addCustomView(customLayout, true, false,
                object : ShanYanCustomInterface {
                    override fun onClick(context: Context, view: View) {
                        // Passes on the tapped view; a null listener drops the click.
                        shanYanCallBackListener?.onClickView(view)
                    }
                })
            .addCustomView(
                textView, false, false,
                object : ShanYanCustomInterface {
                    override fun onClick(context: Context, view: View) {
                        shanYanCallBackListener?.onClickView(view)
                    }
                }
            )
            .build()
    }
}
