/*
 * Moves a floating player window by rewriting its WindowManager.LayoutParams x and y and calling
 * updateViewLayout. A drag in onInterceptTouchEvent makes the window follow the finger inside
 * clamped bounds; on release or a pause event, timeOutMove picks the side the view's centre is on
 * and arms a two-second message on handlerleft or handlerright. That message starts a 600 ms
 * ValueAnimator sliding x from windowX toward the edge, fully off screen when nothing is loading
 * or playing, else to a statusBarHeight margin, and the end callback snaps the final position and
 * notifies the MoveListener. A touch down or start event cancels the animation and pending
 * messages; without a MoveListener no slide is ever scheduled.
 */
package com.quavalio.audio.business.ui.floatwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quavalio.audio.AudioEngine;
import com.quavalio.audio.PlayManager;
import com.quavalio.audio.event.StatusChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowLayout extends FrameLayout {
    /**
     * 本布局的LayoutParams参数,手指移动的偏移量,本应用程序的状态栏高度
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * windowX is the last x this class wrote and the fixed origin every slide adds to or subtracts
     * from; downX and downY are the grab point inside the view, subtracted from raw coordinates
     * while dragging; movedownX and movedownY hold the last raw drag point for the
     * ACTION_POINTER_UP check.
     */
    private int downX, downY, statusBarHeight, movedownX, movedownY, windowX;
    /**
     * 当前手指是否抬起或移动,本应用程序的TAG
     */
    private final String TAG = getClass().getName();
    /**
     * Once true, ACTION_MOVE stops moving the window until sideShow or sideHide clears it.
     */
    private boolean isFingleTag = false;
    /**
     * Only setSideMode sets this; LeftRightShow, setPlayingPosition and setTieBianCang clear it.
     * While true, slides that would take the view fully off screen return without starting.
     */
    private boolean isSideMode;
    /**
     * Set by setValueAnimatorStop; while true a running animation neither moves the window nor
     * runs its end logic. sideHide and moveCurrentPosiotion clear it.
     */
    private boolean isStop = false;
    private boolean isAnimatorEnd = true;
    /**
     * Set by a drag and cleared by sideHide; while true, a due slide message does nothing.
     */
    private boolean isMove;
    private boolean isleft = true;
    private int screenWidth;
    private WindowManager windowManager;
    private MoveListener moveListener;
    private ValueAnimator valueAnimator;
    /**
     * The no-argument Handler binds to the creating thread's looper. Codes 1 and 2 behave the same
     * here; the code only decides which pending timer timeOutMove and setStaticMove replace or
     * check.
     */
    private Handler handlerleft = new Handler() {
        public void handleMessage(Message msg) {
            if (!isMove) {
                int offset = windowX + getWidth();
                // Nothing loading or playing: slide left by windowX plus the width, ending at x =
                // -width; with windowX 60 and width 200 the animator runs 0 to 260.
                if (isleft && !PlayManager.getInstance().isLoading() && !PlayManager.getInstance().isPlaying()) {
                    setAnimationleftOrright(false, offset, false, 0);
                } else if (!isleft || windowX > statusBarHeight + 15 || !PlayManager.getInstance(getContext()).isPlaying()) {
                    if (isleft) {
                        setAnimationleftOrright(false, offset, true, windowX - statusBarHeight);
                    }
                }
            }
        }
    };
    private Handler handlerright = new Handler() {
        public void handleMessage(Message msg) {
            if (!isMove) {
                int offset = screenWidth - windowX;
                if (!isleft && !PlayManager.getInstance().isLoading() && !PlayManager.getInstance().isPlaying()) {
                    // Slides right by screenWidth - windowX, so the view's left edge ends at
                    // screenWidth.
                    setAnimationleftOrright(true, offset, false, 0);

                } else if (!isleft) {
                    // Ends the view at screenWidth - width - statusBarHeight; with 1080, 200 and
                    // 60 that is 820, so from windowX 820 the animator runs 0 to 0.
                    setAnimationleftOrright(true, offset, true, screenWidth - windowX - statusBarHeight - getWidth());
                }
            }
        }
    };

    public FloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取本应用程序的状态栏高度
        statusBarHeight = FloatWindowUtils.getStatusBarHeight(context);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    public FloatWindowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayManager.getInstance().registerStatusEvent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation and clears both handlers first, so no pending slide calls
        // updateViewLayout after the view has left its window.
        setCancelAnimal();
        PlayManager.getInstance().unregisterStatusEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChangedEvent(StatusChangedEvent event) {
        // STATE_STARTED and STATE_PAUSED are the states ScreenActivity logs as started and paused.
        // Start pulls the view out; pause restarts the two-second slide timer.
        if (event.state == AudioEngine.STATE_STARTED) {
            sideShow();
        } else if (event.state == AudioEngine.STATE_PAUSED) {
            sideHide();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isAnimatorEnd) {
            return false;
        }
        // Retries the status-bar height when the constructor read 0, since every bound below uses
        // it.
        if (statusBarHeight == 0) {
            if (getContext() != null) {
                statusBarHeight = FloatWindowUtils.getStatusBarHeight(getContext());
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A new touch cancels any slide and pending timer, and leaves side mode through
                // LeftRightShow.
                sideShow();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isFingleTag) {
                    //获取相对屏幕的坐标，即以屏幕左上角为原点
                    movedownX = (int) event.getRawX();
                    movedownY = (int) event.getRawY();
                    int updateX = movedownX - downX;
                    int updateY = movedownY - downY;
                    mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                    mLayoutParams.x = updateX;
                    mLayoutParams.y = updateY - statusBarHeight;
                    // y stays between |statusBarHeight - 20| and maxY minus the view height, maxY
                    // being getScreenWidth(false) less two status-bar heights; with
                    // statusBarHeight 60 the lower limit is 40.
                    int maxY = FloatWindowUtils.getScreenWidth(getContext(), false) - statusBarHeight * 2;
                    if (mLayoutParams.y + getHeight() > maxY) {
                        mLayoutParams.y = maxY - getHeight();
                    } else if (mLayoutParams.y < Math.abs((statusBarHeight - 20))) {
                        mLayoutParams.y = Math.abs((statusBarHeight - 20));
                    }
                    // x stays between statusBarHeight and getScreenWidth(true) - width -
                    // statusBarHeight, e.g. 60 to 820 for 1080 px and a 200 px view.
                    int rightside = FloatWindowUtils.getScreenWidth(getContext(), true) - getWidth() - statusBarHeight;
                    if (mLayoutParams.x < statusBarHeight) {
                        mLayoutParams.x = statusBarHeight;
                    } else if (mLayoutParams.x > rightside) {
                        mLayoutParams.x = rightside;
                    }
                    windowX = mLayoutParams.x;
                    windowManager.updateViewLayout(this, mLayoutParams);
                    isMove = true;
                    LeftRightShow();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                /**
                 * 如果手指离开屏幕时，跟最后移动时xy轴差别较小，则不再跟随移动
                 */
                if (Math.abs(movedownX - event.getRawX()) < 10
                        && Math.abs(movedownY - event.getRawY()) < 10) {
                    isFingleTag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release always re-arms the two-second slide timer with code 1.
                sideHide();
                float x = event.getX() - downX;
                float y = event.getY() - downY;
                // Intercepting keeps children from treating a drag of more than 1 px in any
                // direction as a click.
                if (Math.abs(x) > 1 || Math.abs(y) > 1) {
                    return true;
                }
                break;
        }
        return false;
    }


    private void sideShow() {
        isFingleTag = false;
        LeftRightShow();
        setCancelAnimal();
    }

    private void sideHide() {
        isStop = false;
        isMove = false;
        isFingleTag = false;
        timeOutMove(1);
    }

    /**
     * isright picks the direction; the animator runs from 0 to length when isright_length is true
     * and to widthlength otherwise, each frame setting x to windowX plus or minus the value.
     */
    private void setAnimationleftOrright(final boolean isright, final int widthlength, boolean isright_length, int length) {
        if (!isright_length && isSideMode) {
            return;
        }
        if (moveListener != null) {
            moveListener.onPauseBtn();
        }
        int width;
        if (isright_length) {
            width = length;
        } else {
            width = widthlength;
        }
        valueAnimator = ValueAnimator.ofInt(0, width).setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//动画更新时，位置随时间变动
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isStop) return;
                int widths = (int) animation.getAnimatedValue();//当前width也是动态变化的，随着动画变化

                WindowManager.LayoutParams updateLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                if (isright) {
                    updateLayoutParams.x = widths + windowX;
                } else {
                    updateLayoutParams.x = windowX - widths;
                }
                windowManager.updateViewLayout(FloatWindowLayout.this, updateLayoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isStop) return;
                //重新定义边界,在左右两边
                if ((moveListener != null && !PlayManager.getInstance(getContext()).isPlaying())) {
                    setEndPosiotion(isright);
                    if (isright) {
                        moveListener.onMoveRight();
                    }
                    if (!isright) {
                        moveListener.onMoveLeft();
                    }
                } else {
                    setPlayingPosition(isright);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }


    /**
     * Leaves side mode. When windowX is past half the screen but more than 18 dp short of
     * getScreenWidth(true), positioning goes to FloatWindowManager.showLocation(null, true);
     * otherwise an x below statusBarHeight is raised to it. Does nothing until a drag or
     * positioning call has set mLayoutParams.
     */
    public void LeftRightShow() {
        if (mLayoutParams == null) {
            return;
        }
        int margin = FloatWindowUtils.dip2px(getContext(), 18);
        if (isSideMode && (windowX < FloatWindowUtils.getScreenWidth(getContext(), true) - margin) && (windowX > (screenWidth / 2))) {
            if (moveListener != null) {
                moveListener.onMoveOut();
            }
            FloatWindowManager.getInstance().showLocation(null, true);
            isSideMode = false;
        } else if (isSideMode) {
            isSideMode = false;
            if (moveListener != null) {
                moveListener.onMoveOut();
            }
            if (mLayoutParams.x < statusBarHeight) {
                mLayoutParams.x = statusBarHeight;
                windowX = mLayoutParams.x;
                windowManager.updateViewLayout(this, mLayoutParams);
            }
        }
    }

    /**
     * Arms a code-2 slide unless side mode is on or a code-1 slide is pending; an older code-2
     * timer is dropped through setCancelAnimal, which also cancels a running animation.
     */
    private void setStaticMove() {
        if (isSideMode) return;
        if (handlerleft.hasMessages(1) || handlerright.hasMessages(1)) return;
        if (handlerleft.hasMessages(2) || handlerright.hasMessages(2)) {
            setCancelAnimal();
        }
        timeOutMove(2);
    }


    /**
     * Re-reads x from the live layout params so the next slide starts where the window really is;
     * in side mode it only clears isStop and notifies the listener.
     */
    public void moveCurrentPosiotion() {
        isStop = false;
        if (!isSideMode) {
            mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
            windowX = mLayoutParams.x;
            timeOutMove(1);
        }
        if (moveListener != null) {
            moveListener.onShowPic();
        }
    }

    private void timeOutMove(int tag) {
        if (moveListener != null) {
            handlerleft.removeMessages(tag);
            handlerright.removeMessages(tag);
            // The view's centre picks the side: x 400 with width 200 gives 500, at most 540 on a
            // 1080 px screen, so the left handler is armed. Same-code messages on both handlers
            // are removed first, so one timer per code is live.
            if (windowX + getWidth() / 2 <= screenWidth / 2) {
                isleft = true;
                handlerleft.sendEmptyMessageDelayed(tag, 2000);
            } else {
                isleft = false;
                handlerright.sendEmptyMessageDelayed(tag, 2000);
            }
        }
    }

    private void setEndPosiotion(boolean isRight) {
        int margin = FloatWindowUtils.dip2px(getContext(), 20);
        WindowManager.LayoutParams updateLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
        updateLayoutParams.x = isRight ? FloatWindowUtils.getScreenWidth(getContext(), true) - margin : 0;
        windowX = updateLayoutParams.x;
        windowManager.updateViewLayout(this, updateLayoutParams);
    }

    public void setRightPosiotion() {
        // If dip2px turns 160 dp into 480 px and 150 dp into 450, then with 1080 px and
        // statusBarHeight 60 an x of 540 or more snaps to 570, an x of exactly 0 moves to 60, and
        // a code-2 slide is armed afterwards.
        int leftside = FloatWindowUtils.getScreenWidth(getContext(), true) - FloatWindowUtils.dip2px(getContext(), 160) - statusBarHeight;
        int rightside = FloatWindowUtils.getScreenWidth(getContext(), true) - FloatWindowUtils.dip2px(getContext(), 150) - statusBarHeight;
        if (mLayoutParams == null) {
            mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
        }
        if (leftside <= windowX) {
            mLayoutParams.x = rightside;
            windowX = rightside;
            windowManager.updateViewLayout(this, mLayoutParams);
        } else if (windowX == 0) {
            mLayoutParams.x = statusBarHeight;
            windowX = statusBarHeight;
            windowManager.updateViewLayout(this, mLayoutParams);
        }
        setStaticMove();
    }

    public void setPlayingPosition(boolean isright) {
        isSideMode = false;
        if (mLayoutParams == null) {
            mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
        }
        int leftside = FloatWindowUtils.getScreenWidth(getContext(), true) - getWidth();
        mLayoutParams.x = isright ? leftside - statusBarHeight : statusBarHeight;
        windowX = mLayoutParams.x;

        windowManager.updateViewLayout(this, mLayoutParams);
    }

    public void setTieBianCang(boolean isleft) {
        isSideMode = false;
        int tiebianWidth = FloatWindowUtils.getScreenWidth(getContext(), true) - FloatWindowUtils.dip2px(getContext(), 150);
        int rightside = tiebianWidth - statusBarHeight;
        if (mLayoutParams == null) {
            mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
        }
        // true places the view at getScreenWidth(true) - 150 dp - statusBarHeight, false at the
        // status-bar height.
        mLayoutParams.x = !isleft ? FloatWindowUtils.getStatusBarHeight(getContext()) : rightside;
        windowX = mLayoutParams.x;
        windowManager.updateViewLayout(this, mLayoutParams);
    }

    private void setCancelAnimal() {
        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
            if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                // The end callback no longer runs on cancel, so the start point follows the view.
                windowX = ((WindowManager.LayoutParams) getLayoutParams()).x;
            }
        }
        if (handlerleft != null) {
            handlerleft.removeCallbacksAndMessages(null);
        }
        if (handlerright != null) {
            handlerright.removeCallbacksAndMessages(null);
        }
    }

    public void setSideMode(boolean sideMode) {
        isSideMode = sideMode;
    }

    public boolean isSideMode() {
        return isSideMode;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * onPauseBtn comes before each slide, onMoveLeft or onMoveRight after parking while nothing
     * plays, onMoveOut when LeftRightShow ends side mode, onShowPic from moveCurrentPosiotion.
     */
    public interface MoveListener {
        void onMoveLeft();

        void onMoveRight();

        void onMoveOut();

        void onShowPic();

        void onPauseBtn();

    }

    public void setValueAnimatorStop() {
        // Freezes only the callbacks; the animator keeps running until its 600 ms end or a cancel.
        isStop = true;
    }
}
