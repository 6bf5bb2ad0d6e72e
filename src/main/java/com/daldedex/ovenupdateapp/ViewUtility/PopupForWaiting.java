/*
 * Non-cancelable waiting dialog with an indeterminate spinner, built from either resource ids or
 * strings, with enlarged title and content text. It records the simple class name of the creating
 * context, and show displays the dialog only when that name equals the activity name
 * AppForegroundDetector reports as current. A popup created by an activity that is not the current
 * one therefore stays hidden.
 */
package com.daldedex.ovenupdateapp.ViewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldedex.ovenupdateapp.CommonFrame.systemUtility.AppForegroundDetector;

public class PopupForWaiting extends MaterialDialog {

    private String className = "";

    public PopupForWaiting(final Context context, int titleId, int contentId){
        super(
                new Builder(context)
                        .title(titleId)
                        .content(contentId)
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
    }

    public PopupForWaiting(final Context context, String title, String content){
        super(
                new Builder(context)
                        .title(title)
                        .content(content)
                        .progress(true, 0)
                        .progressIndeterminateStyle(true)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
    }

    /**
     * Leaves className empty and skips font sizing, so show displays the dialog only if the
     * reported activity name is also empty.
     */
    protected PopupForWaiting(Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        String showingActivity = AppForegroundDetector.getCurrentActivityName();
        boolean showFlag = className.equals(showingActivity);
        if(showFlag) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setFontSize(){
        title.setTextSize(22.0f);
        content.setTextSize(19.0f);
    }
}
