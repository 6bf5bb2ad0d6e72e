/*
 * Stand-in for the 0.8-era material-dialogs library, which no package registry here serves.
 * It has only the members this app calls: a plain Dialog that shows a title, content, an optional
 * progress bar or custom view, and up to two buttons; a button calls the ButtonCallback and then
 * dismisses the dialog.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    /**
     * Always present, so callers can style them; hidden when the builder gave no text.
     */
    protected TextView title;
    protected TextView content;

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        title = addText(root, builder.title);
        content = addText(root, builder.content);

        if (builder.progress) {
            ProgressBar progressBar = builder.progressHorizontal
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            progressBar.setIndeterminate(true);
            root.addView(progressBar);
        }

        if (builder.customViewId != 0) {
            View customView = LayoutInflater.from(context).inflate(builder.customViewId, root, false);
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(customView);
                customView = scrollView;
            }
            root.addView(customView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            buttons.addView(createButton(builder.negativeText, false));
        }
        if (builder.positiveText != null) {
            buttons.addView(createButton(builder.positiveText, true));
        }
        root.addView(buttons);

        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private TextView addText(LinearLayout root, CharSequence text) {
        TextView textView = new TextView(builder.context);
        textView.setText(text);
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        root.addView(textView);
        return textView;
    }

    private Button createButton(CharSequence text, final boolean positive) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.callback != null) {
                    if (positive) {
                        builder.callback.onPositive(MaterialDialog.this);
                    } else {
                        builder.callback.onNegative(MaterialDialog.this);
                    }
                }
                dismiss();
            }
        });
        return button;
    }

    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonCallback callback;
        private boolean cancelable = true;
        private boolean progress;
        private boolean progressHorizontal;
        private int customViewId;
        private boolean wrapInScrollView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Only an indeterminate progress bar is drawn; max is not used.
         */
        public Builder progress(boolean indeterminate, int max) {
            // With indeterminate false this stub draws no bar at all, while material-dialogs shows
            // a determinate progress bar out of max.
            this.progress = indeterminate;
            return this;
        }

        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.progressHorizontal = horizontal;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewId = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
