/*
 * Two-button confirmation dialog built from resource ids or strings, with positive and negative
 * labels, one shared button callback, and enlarged title and content text. Unlike the one-button
 * variant it is always built non-cancelable, whatever the callback, so the user must press a
 * button. show displays it only when the creating context's simple class name equals the activity
 * name AppForegroundDetector reports as current. No finishing check is made.
 */
package com.daldedex.ovenupdateapp.ViewUtility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldedex.ovenupdateapp.CommonFrame.systemUtility.AppForegroundDetector;

public class PopupWithTwoButton extends MaterialDialog{

    private String className = "";

    public PopupWithTwoButton(final Context context, int titleId, int contentId, int yesBtnId, int noBtnId, ButtonCallback btnClickListener){
        super(
                new Builder(context)
                        .title(context.getString(titleId))
                        .content(context.getString(contentId))
                        .positiveText(context.getString(yesBtnId))
                        .negativeText(context.getString(noBtnId))
                        .callback(btnClickListener)
                        .cancelable(false)
                );
        // show compares this name with the detector's current activity name, so the context should
        // be the activity that will be in front when show is called.
        className = context.getClass().getSimpleName();
        setFontSize();
    }

    public PopupWithTwoButton(final Context context, int contentId, int yesBtnId, int noBtnId, ButtonCallback btnClickListener){
        super(
                new Builder(context)
                        .content(context.getString(contentId))
                        .positiveText(context.getString(yesBtnId))
                        .negativeText(context.getString(noBtnId))
                        .callback(btnClickListener)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
    }

    public PopupWithTwoButton(final Context context, String title, String content, String yesBtnId, String noBtnId, ButtonCallback btnClickListener){
        super(
                new Builder(context)
                        .title(title)
                        .content(content)
                        .positiveText(yesBtnId)
                        .negativeText(noBtnId)
                        .callback(btnClickListener)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
    }

    /**
     * Leaves className empty and skips font sizing, unlike the other constructors.
     */
    protected PopupWithTwoButton(Builder builder) {
        super(builder);
    }

    private void setFontSize(){
        title.setTextSize(22.0f);
        content.setTextSize(19.0f);
    }

    @Override
    public void show() {
        String showingActivity = AppForegroundDetector.getCurrentActivityName();
        boolean showFlag = className.equals(showingActivity);
        if(showFlag) {
            super.show();
        }
    }

}
