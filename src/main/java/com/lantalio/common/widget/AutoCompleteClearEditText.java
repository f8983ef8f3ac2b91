/*
 * Adds a clear button to an auto-complete text field. The right-hand compound drawable, or a
 * default icon, is shown only while the field has focus and text, and a tap released over it
 * empties the field. Text changes and focus changes both go through setClearIconVisible, which
 * redraws the drawables captured in init with only the right slot switched. A static shake
 * animation is also provided.
 */
package com.lantalio.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.lantalio.common.util.R;

public class AutoCompleteClearEditText extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener {

    private Drawable mClearDrawable;
    /**
     * These are the original left, top, right and bottom drawables; only the right slot is
     * replaced when the icon toggles.
     */
    private Drawable[] mDrawables;

    public AutoCompleteClearEditText(Context context) {
        this(context, null);
    }

    public AutoCompleteClearEditText(Context context, AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能在XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoCompleteClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDrawables = this.getCompoundDrawables();
        if (Build.VERSION.SDK_INT >= 17) {
            Drawable[] arrys = this.getCompoundDrawablesRelative();
            // On API 17 and up, empty slots are filled from the relative start, top, end and
            // bottom drawables, so an XML drawableEnd also counts as the clear icon.
            for (int i = 0; i < mDrawables.length; i++) {
                if (mDrawables[i] == null) {
                    mDrawables[i] = arrys[i];
                }
            }
        }
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的清除图标
        mClearDrawable = mDrawables[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.icon_input_gray_clear);
        }

        //setBounds 必须要写，否则无法显示该图片
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
    }

    /**
     * This widens TextView's callback to public; every edit shows the icon for non-empty text,
     * even when the field has no focus.
     */
    @Override
    public void onTextChanged(CharSequence cs, int start, int beforeTextLength, int afterTextLength) {
        super.onTextChanged(cs, start, beforeTextLength, afterTextLength);
        setClearIconVisible(cs.length() > 0);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {

        Drawable right = visible ? mClearDrawable : null;
        // The superclass constructor can already deliver text changes before init has stored
        // mDrawables, so this guard skips redrawing until then.
        if (mDrawables == null) return;
        setCompoundDrawables(mDrawables[0], mDrawables[1],
                right, mDrawables[3]);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距 之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // For example, with width 300, right padding 10 and a 40px icon, a release at an x
                // between 250 and 290 clears the text.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event is always passed on, so normal text-field touch handling still runs.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(3));
    }

    /**
     * 晃动动画
     */
    public static Animation shakeAnimation(int counts) {
        // Moves up to 10px along x. CycleInterpolator maps progress to a sine of counts cycles
        // between -1 and 1, so counts 3 swings the view between -10px and 10px three times within
        // 500ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }


    public Drawable getClearDrawable() {
        return mClearDrawable;
    }

    public void setClearDrawable(Drawable clearDrawable) {
        // The new drawable is used from the next visibility change, with whatever bounds it
        // already carries.
        this.mClearDrawable = clearDrawable;
    }
}
