/*
 * ProgressDialog subclass with the same queue behavior as DialogWrapper: construction registers
 * DialogManager and creates a priority-0 DialogInfo named after the context's class, show asks
 * needWait unless overlap is allowed, dismiss advances the queue, and realShow and realDismiss
 * serve the manager's replay and preemption.
 */
package com.lantalio.common.widget.basedialog.abs;

import android.app.ProgressDialog;
import android.content.Context;

import com.lantalio.common.widget.basedialog.DialogInfo;
import com.lantalio.common.widget.basedialog.DialogManager;

public class ProgressDialogWrapper extends ProgressDialog implements IDialog {

    protected DialogInfo dialogInfo;
    private boolean allowOverlap;//是否允许覆盖显示

    private Context context;

    public ProgressDialogWrapper(Context context) {
        super(context);
        init(context);
    }

    public ProgressDialogWrapper(Context context, int theme) {
        super(context, theme);
        init(context);
    }
    private void init(Context context){
        if(context!=null){
            this.context = context;
            DialogManager.getInstance().init(context);
            if(dialogInfo==null){
                dialogInfo = new DialogInfo(this);
                dialogInfo.setActivityName(context.getClass().getName());//需要判断是不是Activity
            }
        }
    }

    /**
     * Adds the level band to the existing priority rather than replacing it.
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
     * Nothing happens for a dead or non-Activity context; a waiting dialog appears later when the
     * manager calls realShow.
     */
    @Override
    public void show() {
        if(DialogManager.getInstance().isActivityAlive(context)){
            if(isAllowOverlap()){
                showWithAdjust();
            }else {
                boolean waiting = DialogManager.getInstance().needWait(dialogInfo);
                if(!waiting){
                    showWithAdjust();
                }
            }
        }
    }

    /**
     * Screen clamping comes before the framework show.
     */
    private void showWithAdjust(){
        DialogManager.getInstance().adjustSizeIfNecessary(this);
        super.show();
    }

    /**
     * A non-overlap dismiss lets the manager show the next waiting dialog.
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
        show();
    }

    /**
     * Skips the dismiss override so closing during preemption leaves the queue untouched.
     */
    @Override
    public void realDismiss() {
        super.dismiss();
    }

}
