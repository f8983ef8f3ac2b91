/*
 * PopupWindow subclass that queues its shows through DialogManager like the dialog wrappers.
 * Because a popup is shown against a parent or anchor view with offsets, the queued show calls
 * record their method and arguments so realShow can replay them when the manager later pops this
 * entry. Construction or setContentView registers the manager and creates the DialogInfo from the
 * content view's context; the constructors without a context or content view leave it unset until
 * setContentView, setLevel or setPriority.
 */
package com.lantalio.common.widget.basedialog.abs;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lantalio.common.widget.basedialog.DialogInfo;
import com.lantalio.common.widget.basedialog.DialogManager;

public class PopupWindowWrapper extends PopupWindow implements IDialog {

    protected DialogInfo dialogInfo;
    private boolean allowOverlap;//是否允许覆盖显示

    /**
     * Arguments of the last recorded show, replayed by realShow; lastMethod -1 means nothing is
     * recorded.
     */
    private View argView;
    private int argX;
    private int argY;
    private int argGravity = Gravity.TOP|Gravity.START;
    /**
     * Values stored in lastMethod to choose which show method realShow replays.
     */
    private static final int SHOW_AT_LOCATION  =  0;
    private static final int SHOW_AS_DROPDOWN  =  1;
    private int lastMethod  = -1;

    public PopupWindowWrapper() {
    }

    public PopupWindowWrapper(Context context) {
        super(context);
        init(context);
    }

    public PopupWindowWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PopupWindowWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PopupWindowWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    public PopupWindowWrapper(View contentView) {
        super(contentView);
        if(contentView!=null){
            init(contentView.getContext());
        }
    }

    public PopupWindowWrapper(int width, int height) {
        super(width, height);
    }

    public PopupWindowWrapper(View contentView, int width, int height) {
        super(contentView, width, height);
        if(contentView!=null){
            init(contentView.getContext());
        }
    }

    public PopupWindowWrapper(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        if(contentView!=null){
            init(contentView.getContext());
        }
    }

    /**
     * Lets popups built without a content view join the queue once one is set.
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if(contentView!=null){
            init(contentView.getContext());
        }
    }

    /**
     * Takes the context from the content view where none is passed; the activity name is set only
     * when this call creates the info.
     */
    private void init(Context context){
        if(context!=null){
            DialogManager.getInstance().init(context);
            if(dialogInfo==null){
                dialogInfo = new DialogInfo(this);
                dialogInfo.setActivityName(context.getClass().getName());//需要判断是不是Activity
            }
        }
    }

    /**
     * Adds the level band to the current priority, creating the info first if no context was seen
     * yet.
     */
    public void setLevel(int level ) {
        if(dialogInfo ==null){
            dialogInfo = new DialogInfo(this);
        }
        dialogInfo.setLevel(level);
    }

    public void setPriority(int priority) {
        if(dialogInfo ==null){
            dialogInfo = new DialogInfo(this);
        }
        dialogInfo.setPriority(priority);
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    /**
     * 设置当前弹框为可覆盖弹框，和其他弹框冲突时，可以覆盖显示，不用二选一
     * @param allowOverlap
     */
    public void setAllowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
    }


    /**
     * Returns without showing when there is no content view. Arguments are recorded only on the
     * queued path, whether or not the popup had to wait, so an overlap popup keeps no replay
     * record from this method.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if(getContentView()==null) return;
        if(DialogManager.getInstance().isActivityAlive(getContentView().getContext())){
            if(isAllowOverlap()){
                showAtLocationWithAdjust(parent, gravity, x, y);
            }else {
                boolean waiting = DialogManager.getInstance().needWait(dialogInfo);
                if(!waiting){
                    showAtLocationWithAdjust(parent, gravity, x, y);
                }
                lastMethod = SHOW_AT_LOCATION;
                argView = parent;
                argGravity = gravity;
                argX = x;
                argY = y;
            }
        }
    }

    /**
     * Clamps width and height to the screen before the framework shows the popup.
     */
    private void showAtLocationWithAdjust(View parent, int gravity, int x, int y){
        DialogManager.getInstance().adjustSizeIfNecessary(this);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Both shorter overloads funnel into the four-argument form so the queue check runs once, with
     * START|TOP as the default gravity.
     */
    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff,Gravity.START|Gravity.TOP);
    }

    /**
     * Unlike showAtLocation, the arguments are recorded even for overlap popups.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if(getContentView()==null) return;
        if(DialogManager.getInstance().isActivityAlive(getContentView().getContext())){
            boolean waiting = !isAllowOverlap() && DialogManager.getInstance().needWait(dialogInfo);
            if(!waiting){
                DialogManager.getInstance().adjustSizeIfNecessary(this);
                super.showAsDropDown(anchor, xoff, yoff, gravity);
            }
            lastMethod = SHOW_AS_DROPDOWN;
            argView = anchor;
            argX = xoff;
            argY = yoff;
            argGravity =gravity;
        }
    }

    /**
     * A non-overlap dismiss clears the manager's current entry and shows the next waiting one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(!isAllowOverlap()){
            DialogManager.getInstance().checkNextDialog();
        }
    }

    @Override
    public void realShow() {
        // The replay calls the public show method, which checks the activity and queue again and
        // re-records the arguments, which are kept so a later realShow can replay them again.
        if(lastMethod == SHOW_AT_LOCATION&&argView!=null){
            showAtLocation(argView,argGravity,argX,argY);
        }else if(lastMethod == SHOW_AS_DROPDOWN && argView!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            showAsDropDown(argView,argX,argY,argGravity);
        }else {
            // Clearing makes a realShow with nothing to replay leave no stale record behind.
            lastMethod = -1;
            argView = null;
            argGravity = Gravity.TOP|Gravity.START;
            argX = 0;
            argY = 0;
        }
    }

    /**
     * Uses PopupWindow's dismiss directly so preemption by the manager does not advance the queue.
     */
    @Override
    public void realDismiss() {
        super.dismiss();
    }
}
