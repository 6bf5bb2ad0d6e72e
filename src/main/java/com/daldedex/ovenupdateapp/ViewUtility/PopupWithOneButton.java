/*
 * Single-button message dialog built from resource ids or strings, with black enlarged text, and
 * with web links and phone numbers in the content made tappable. Cancelability follows the
 * callback: with no callback the dialog can be cancelled, for example with back; otherwise only
 * the button closes it. show requires the creating activity to be current and not finishing, while
 * showNotification skips both checks.
 */
package com.daldedex.ovenupdateapp.ViewUtility;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldedex.ovenupdateapp.CommonFrame.systemUtility.AppForegroundDetector;

public class PopupWithOneButton extends MaterialDialog{

    private String className = "";

    public PopupWithOneButton(final Context context, int titleId, int contentId, int yesBtnId, ButtonCallback btnClickListener){
        super(
                new Builder(context)
                        .title(context.getString(titleId))
                        .content(context.getString(contentId))
                        .positiveText(context.getString(yesBtnId))
                        .callback(btnClickListener)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
        // This overrides the builder's cancelable(false), so the dialog is cancelable exactly when
        // no callback was given.
        if(btnClickListener == null) {
            setCancelable(true);
        }
        else {
            setCancelable(false);
        }
    }

    /**
     * Same as above but without a title.
     */
    public PopupWithOneButton(final Context context, int contentId, int yesBtnId, ButtonCallback btnClickListener){
        super(
                new Builder(context)
                        .content(context.getString(contentId))
                        .positiveText(context.getString(yesBtnId))
                        .callback(btnClickListener)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
        if(btnClickListener == null) {
            setCancelable(true);
        }
        else {
            setCancelable(false);
        }
    }

    public PopupWithOneButton(final Context context, String title, String content, String yesBtnId, ButtonCallback btnClickListener){
        super(
                new Builder(context)
                        .title(title)
                        .content(content)
                        .positiveText(yesBtnId)
                        .callback(btnClickListener)
                        .cancelable(false)
        );
        className = context.getClass().getSimpleName();
        setFontSize();
        if(btnClickListener == null) {
            setCancelable(true);
        }
        else {
            setCancelable(false);
        }
    }

    /**
     * Skips className and styling, so show displays the dialog only when the reported activity
     * name is empty.
     */
    protected PopupWithOneButton(Builder builder) {
        super(builder);
    }

    private void setFontSize(){
        title.setTextSize(22.0f);
        title.setTextColor(Color.BLACK);
        content.setTextSize(19.0f);
        content.setTextColor(Color.BLACK);
        // Runs after the builder has set the content text, turning web URLs and phone numbers into
        // links tinted with the colour below.
        Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        content.setLinkTextColor(Color.parseColor("#2f6699"));
    }

    @Override
    public void show() {
        String showingActivity = AppForegroundDetector.getCurrentActivityName();
        // The finishing check stops the dialog from showing on an activity that matches by name
        // but is being closed.
        boolean isFinishing = AppForegroundDetector.isCurrentActivityFinishing();
        boolean showFlag = (className.equals(showingActivity))&&(!isFinishing);
        if(showFlag) {
            super.show();
        }
    }

    /**
     * Shows the dialog whichever activity is in front and whether or not it is finishing.
     */
    public void showNotification(){
        super.show();
    }
}
