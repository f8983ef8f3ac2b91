/*
 * Decides, across every activity of the app, whether a wrapped dialog may show now or must wait. A
 * wrapper's show path calls needWait, which either makes the dialog current (possibly preempting
 * the one on screen) or inserts it into a priority-sorted waiting list. A wrapper's dismiss calls
 * checkNextDialog, which pops the head of the list and asks it to realShow, re-entering needWait.
 * The single instance's waiting list and current dialog are the shared state; init registers it as
 * an activity lifecycle listener, and an activity's destruction clears the queue and unregisters.
 */
package com.lantalio.common.widget.basedialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
1、判断弹框应不应该显示
2、在所有activity下有效
 */

public class DialogManager implements Application.ActivityLifecycleCallbacks {
    private static final boolean DEBUG  =   false;
    private Application application;//用于注册生命周期监听
    private boolean isRegisterLife;//是否注册生命周期的监听
    private List<DialogInfo> dialogInfos;//等待中的弹框
    private DialogInfo currentDialogInfo;//当前正在显示的弹框

    private static volatile DialogManager singleton;

    private DialogManager (){
        dialogInfos = new ArrayList<DialogInfo>();
        if(dialogInfos!=null) dialogInfos.clear();
        if(currentDialogInfo!=null) currentDialogInfo  = null;
        unregister();
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DialogManager getInstance() {
        if (singleton == null) {
            synchronized (DialogManager.class) {
                if (singleton == null) {
                    singleton = new DialogManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Only the first call after construction or after unregister registers; if the application
     * context cannot be obtained as an Application it returns early, leaving the flag false so a
     * later call can retry.
     */
    public void init(Context context){
        if(!isRegisterLife){
            try {
                application = (Application) context.getApplicationContext();
            }catch (Exception e){
                return;
            }

            log("activity监听注册");
            application.registerActivityLifecycleCallbacks(this);
            isRegisterLife  = true;
        }
    }

    /**
     * A context that is not an Activity fails the cast and yields false, as does null; below API
     * level 17 only isFinishing is checked.
     */
    public boolean isActivityAlive(Context context){
        if(context==null){
            log("activity已销毁");
            return false;
        }
        try{
            Activity activity = ((Activity)context);
            boolean isDestory = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                isDestory = activity.isDestroyed();
            }
            boolean isFinish = activity.isFinishing();
            if(isDestory || isFinish){
                log("activity已销毁");
                return false;
            }else {
                return true;
            }
        }catch (Exception e){
            log("activity已销毁");
            return false;
        }
    }

    /**
     * Returns true when the caller must not show now. Example: with current priority 100 and
     * incoming 150, the current dialog is closed through realDismiss and requeued, and the
     * incoming one becomes current (false). Incoming 50 over current 0 is queued instead, since
     * only priorities of 100 or more preempt. A null info is reported as waiting and is not
     * stored.
     */
    public boolean needWait(DialogInfo dialogInfo){
        if(dialogInfo==null){
            log("dialogInfo为空");
            return true;
        }else {
            if(currentDialogInfo!=null){
                if(dialogInfo.getPriority()>=currentDialogInfo.getPriority()){
                    //可插队，且是业务级别及以上的弹窗，主动关闭当前有的弹窗
                    if(dialogInfo.getPriority()>=DialogInfo.BUSINESS_MIN_PRIORITY){
                        // realDismiss skips the wrappers' dismiss override, so this close does not
                        // call checkNextDialog and pop the queue while the new dialog is taking
                        // over.
                        currentDialogInfo.getDialog().realDismiss();
                        addDialogInfo(currentDialogInfo);
                        currentDialogInfo = dialogInfo;
                        log("        显示"+dialogInfo.toString());
                        return false;
                    }else {
                        addDialogInfo(dialogInfo);
                        log("等待显示"+dialogInfo.toString());
                        return true;
                    }
                }else {
                    addDialogInfo(dialogInfo);
                    log("等待显示"+dialogInfo.toString());
                    return true;
                }
            }else {
                //显示
                currentDialogInfo = dialogInfo;
                log("       显示"+currentDialogInfo.toString());
                return false;
            }
        }

    }

    /**
     * The popped dialog's realShow goes back through needWait; because current is cleared first,
     * that dialog becomes current. An empty queue leaves no dialog current.
     */
    public void checkNextDialog(){
        currentDialogInfo  = null;
        //显示下一个
        DialogInfo dialogInfo  =  getFirstDialogInfo();
        if(dialogInfo!=null){
            if(dialogInfo.getDialog()!=null) {
                dialogInfo.getDialog().realShow();
            }
            log("       有下一个，显示"+dialogInfo.toString());
        }
    }

    /**
     * Writes the window attributes back only when a dimension exceeds the screen.
     */
    public void adjustSizeIfNecessary(Dialog dialog){
        if(dialog==null) return;
        if(dialog.getContext()==null) return;
        int height = dialog.getWindow().getAttributes().height;
        int width  = dialog.getWindow().getAttributes().width;
        int[] widthHeigt = getAdjustSize(dialog.getContext(),width,height);
        if(widthHeigt!=null){
            WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
            params.height = widthHeigt[1];
            params.width = widthHeigt[0];
            dialog.getWindow().setAttributes(params);
            log("        校正大小 原来长宽"+height+" "+width+" 校正后"+widthHeigt[1]+" "+widthHeigt[0]);
        }
    }

    public void adjustSizeIfNecessary(PopupWindow pop){
        if(pop==null) return;
        if(pop.getContentView()==null) return;
        if(pop.getContentView().getContext()==null) return;
        int height = pop.getHeight();
        int width  = pop.getWidth();
        int[] widthHeigt = getAdjustSize(pop.getContentView().getContext(),width,height);
        if(widthHeigt!=null){
            pop.setWidth(widthHeigt[0]);
            pop.setHeight(widthHeigt[1]);
            log("       校正大小 原来长宽"+height+" "+width+" 校正后"+widthHeigt[1]+" "+widthHeigt[0]);
        }
    }

    /**
     * Returns null when both dimensions fit. Example on a 1080x1920 screen: width 1200 and height
     * 800 give {1080, 800}, and a width of MATCH_PARENT (-1) would stay -1.
     */
    private int[] getAdjustSize(Context context,int width,int height){
        boolean  needAdjust  =  false;
        int screenH  = getScreenHeight(context);
        int screenW  = getScreenWidth(context);
        if(width/(float)screenW>1){
            needAdjust  = true;
        }
        if(height/(float)screenH>1){
            needAdjust  = true;
        }
        if(needAdjust){
            // WRAP_CONTENT and MATCH_PARENT (negative) are kept as they are.
            int    h  = height < 0 ? height : Math.min(height, screenH);
            int    w  = width < 0 ? width : Math.min(width, screenW);
            return new int[]{w,h};
        }
        return null;
    }

    
    /**
     * Keeps the list sorted by descending priority; an entry of 100 or more goes ahead of existing
     * equal priorities, a lower one goes behind them. Example: with queue [150, 100, 50], a new
     * 100 lands at index 1 and a new 50 at the end.
     */
    private synchronized void  addDialogInfo(DialogInfo newDialogInfo){
        if(newDialogInfo==null) return;
        if(dialogInfos==null) dialogInfos  = new ArrayList<DialogInfo>();
        boolean  isAdd  = false;
        for(int i=0;i<dialogInfos.size();++i){
            DialogInfo info  = dialogInfos.get(i);
            int priorty  = newDialogInfo.getPriority();
            if(priorty>=DialogInfo.BUSINESS_MIN_PRIORITY){
                if(priorty>=info.getPriority()){
                    dialogInfos.add(i,newDialogInfo);
                    isAdd  = true;
                    break;
                }
            }else {
                if(priorty>info.getPriority()){
                    dialogInfos.add(i,newDialogInfo);
                    isAdd  = true;
                    break;
                }
            }

        }

        if(!isAdd) dialogInfos.add(newDialogInfo);

        log("加入等待队列"+newDialogInfo.toString());
        Iterator<DialogInfo> iterator  = dialogInfos.iterator();
        while(iterator.hasNext()){
            log("等待的弹框"+iterator.next().toString());
        }

    }

    /**
     * Removes and returns the highest-priority waiting entry, or null when none waits.
     */
    private synchronized DialogInfo getFirstDialogInfo(){
        if(dialogInfos!=null&&!dialogInfos.isEmpty()){
            DialogInfo dialogInfo  =dialogInfos.get(0);
            dialogInfos.remove(0);
            return dialogInfo;
        }
        return null;
    }

    /**
     * Clears the flag even when nothing was registered, so the next init registers again.
     */
    private void unregister(){
        if(isRegisterLife&&application!=null) {
            log("activity监听注销");
            application.unregisterActivityLifecycleCallbacks(this);
        }
        isRegisterLife  = false;
    }

    /**
     * Reads the default display's metrics; getScreenHeight does the same for height.
     */
    private int getScreenWidth(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight(Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Any activity's destruction drops every waiting entry and forgets the current one, but only
     * closes the current dialog when its recorded activity class matches; after unregister, a
     * later init call, such as from a newly built wrapper, registers again.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if(dialogInfos!=null) dialogInfos.clear();
        if(currentDialogInfo!=null){
            if(currentDialogInfo.getDialog()!=null){
                if(currentDialogInfo.getActivityName()!=null&&currentDialogInfo.getActivityName().equals(activity.getClass().getName())){
                    log("activity已销毁,关闭正在显示的弹框");
                    currentDialogInfo.getDialog().realDismiss();
                }
            }
            currentDialogInfo = null;
        }
        unregister();
    }

    /**
     * Output happens only while DEBUG is true.
     */
    private void log(String message){
        if(DEBUG) {
            Log.e("DialogManager",message);
        }
    }
}
