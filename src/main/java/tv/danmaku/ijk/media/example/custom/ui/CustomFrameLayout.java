/*
 * A FrameLayout that consumes touch events itself when a flag is on and at least one child is
 * visible. The flag set through setIsInterceptTouchEvent is checked together with the children's
 * visibility on every touch.
 */
package tv.danmaku.ijk.media.example.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout{

    private boolean isInterceptTouchEvent;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsInterceptTouchEvent(boolean isInterceptTouchEvent){
        this.isInterceptTouchEvent=isInterceptTouchEvent;
    }

    /**
     * onTouchEvent only sees events that no child consumed, and returning true keeps them from
     * reaching the parent. Example: with the flag on and children GONE and VISIBLE, this returns
     * true; with the flag on and no children, FrameLayout decides.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (isInterceptTouchEvent&&hasChildViewShow()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * One VISIBLE child is enough, and both INVISIBLE and GONE count as hidden.
     */
    private boolean hasChildViewShow(){
        if(this.getChildCount()<=0)
            return false;
        for(int i=0;i<this.getChildCount();i++){
            View view =getChildAt(i);
            if(view.getVisibility()==View.VISIBLE){
                return true;
            }
        }
        return false;
    }

}
