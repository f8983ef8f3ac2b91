package com.quavalio.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout the user drags to the right to close: the content follows the finger, and a release
 * past half the width calls the listener; otherwise it moves back.
 */
public class SlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {
    private OnSildingFinishListener onSildingFinishListener;
    private float downX;

    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.onSildingFinishListener = listener;
    }

    /** The view whose touches drive the sliding. */
    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.max(0, event.getRawX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationX() > getWidth() / 2f && onSildingFinishListener != null) {
                    setTranslationX(getWidth());
                    onSildingFinishListener.onSildingFinish();
                } else {
                    animate().translationX(0).setDuration(200).start();
                }
                break;
        }
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
