/*
 * Dialog subclass that routes show and dismiss through the shared DialogManager queue.
 * Construction registers the manager and creates a DialogInfo at priority 0 tagged with the
 * context's class name. show asks the manager whether to wait, dismiss advances the queue, and the
 * IDialog hooks let the manager replay it or close it without advancing. Dialogs marked
 * allowOverlap bypass the queue on both show and dismiss.
 */
package com.lantalio.common.widget.basedialog.abs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lantalio.common.widget.basedialog.DialogInfo;
import com.lantalio.common.widget.basedialog.DialogManager;

public class DialogWrapper extends Dialog implements IDialog {


    private Context context;
    private DialogInfo dialogInfo;
    private boolean allowOverlap;//是否允许覆盖显示

    public DialogWrapper(Context context) {
        super(context);
        init(context);
    }

    public DialogWrapper(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public DialogWrapper(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * The context kept here is the one show checks for liveness.
     */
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
     * Adds the level band to the current priority; see DialogInfo.setLevel for how order of calls
     * matters.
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
     * A dead or non-Activity context makes show do nothing, and a waiting dialog stays hidden
     * until checkNextDialog calls realShow.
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
     * Clamps the window to the screen before the framework shows it.
     */
    private void showWithAdjust(){
        DialogManager.getInstance().adjustSizeIfNecessary(this);
        super.show();
    }

    /**
     * A non-overlap dismiss clears the manager's current dialog and shows the next waiting one.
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
     * Bypasses the dismiss override so the manager can close this dialog during preemption without
     * advancing the queue.
     */
    @Override
    public void realDismiss() {
        super.dismiss();
    }

    /**
     * Makes the window background transparent; from API 21 the content is laid out behind the
     * status bar with transparent system bars, and below that the status bar is set translucent.
     */
    public void setBackgroundColore(){
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        if(Build.VERSION.SDK_INT>=21){
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            this.getWindow().getDecorView().setSystemUiVisibility(visibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //需要设置这个 才能设置状态栏颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //去掉半透明的导航栏
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
