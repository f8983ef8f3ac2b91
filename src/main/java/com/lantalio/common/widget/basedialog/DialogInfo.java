/*
 * Carries one dialog's ordering data for the DialogManager queue: an id taken from the dialog's
 * hashCode, a numeric priority, the wrapped IDialog and the class name of the activity that
 * created it. Priority is a level band (0, 100 or 200) plus an inner value, so a higher level
 * sorts above a lower one as long as the inner value stays below 100.
 */
package com.lantalio.common.widget.basedialog;

import com.lantalio.common.widget.basedialog.abs.DialogWrapper;
import com.lantalio.common.widget.basedialog.abs.IDialog;

public class DialogInfo {
    /**
     *
     *  system，system dialog， with highest priority，top layer
     *  business，business dialog，with mid priority，below system dialog
     *  standard，with base priority，bottom layer
     *
     *  basic factors：
     *       dialog type，dialog’s inner priority（0-99），
     *  the type's min priority is added to the inner priority
     *
     */
    private int id;//dialog id
    /**
     * Higher values are shown first; DialogManager also lets values of 100 and above preempt the
     * dialog currently on screen.
     */
    private int priority;//final show order
    private IDialog dialog;

    /**
     * Compared with the destroyed activity's class name in DialogManager.onActivityDestroyed.
     */
    private String activityName;


    public static final int STANDARD = 0;//base priority dialog
    public static final int STANDARD_MIN_PRIORITY = 0;

    public DialogInfo(IDialog dialog){
        this.dialog =  dialog;
        this.id = dialog.hashCode();
        this.priority = STANDARD_MIN_PRIORITY;
    }

    public static final int BUSINESS = 1;//biz dialog
    public static final int BUSINESS_MIN_PRIORITY = 100;

    public static final int SYSTEM = 2;//system dialog
    public static final int SYSTEM_MIN_PRIORITY = 200;


    /**
     * An unrecognized level leaves priority at its default of 0.
     */
    public DialogInfo(DialogWrapper dialog, int level){
        this.dialog = dialog;
        this.id = dialog.hashCode();
        if(level == STANDARD){
            this.priority = STANDARD_MIN_PRIORITY;
        }else if(level == BUSINESS){
            this.priority = BUSINESS_MIN_PRIORITY;
        }else if(level == SYSTEM){
            this.priority = SYSTEM_MIN_PRIORITY;
        }

    }

    /**
     * Example: level BUSINESS with basePriority 7 gives 107.
     */
    public DialogInfo(DialogWrapper dialog, int level,int basePriority){
        this.dialog = dialog;
        this.id = dialog.hashCode();
        if(level == STANDARD){
            this.priority = STANDARD_MIN_PRIORITY+basePriority;
        }else if(level == BUSINESS){
            this.priority = BUSINESS_MIN_PRIORITY+basePriority;
        }else if(level == SYSTEM){
            this.priority = SYSTEM_MIN_PRIORITY+basePriority;
        }

    }

    /**
     * Adds the band minimum to the current priority rather than replacing it, so order matters:
     * priority 5 followed by setLevel(BUSINESS) gives 105, while a later setPriority overwrites
     * the band.
     */
    public void setLevel(int level){
        if(level == STANDARD){
            this.priority = STANDARD_MIN_PRIORITY+priority;
        }else if(level == BUSINESS){
            this.priority = BUSINESS_MIN_PRIORITY+priority;
        }else if(level == SYSTEM){
            this.priority = SYSTEM_MIN_PRIORITY+priority;
        }
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public IDialog getDialog() {
        return dialog;
    }

    public void setDialog(IDialog dialog) {
        this.dialog = dialog;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DialogInfo{" +
                "id=" + id +
                ", priority=" + priority +
                '}';
    }
}
