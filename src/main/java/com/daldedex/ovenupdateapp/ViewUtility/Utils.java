/*
 * Static helpers that walk a view tree recursively and replace the typeface of every TextView
 * found, loading font files from the app's assets. styleFonts turns bold text into the medium font
 * and makes the rest regular. overrideFonts applies one font file, optionally as bold.
 * geCustomizedFonts applies one chosen weight to the whole tree. A new Typeface is created from
 * assets for each TextView visited. overrideFonts and geCustomizedFonts swallow exceptions, while
 * styleFonts lets them propagate.
 */
package com.daldedex.ovenupdateapp.ViewUtility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Utils
{

    /**
     * Font weight enumeration
     */
    public enum FontWeight {
        FONT_REGULAR, FONT_MEDIUM, FONT_BOLD
    }

    /**
     * Define a static function to overide font for TextView
     *
     * @param targetContext acitivity's context
     * @param targetView    activity's view
     */
    public static void styleFonts(Context targetContext, View targetView) {
        // ViewGroups are only recursed into and keep their own settings. TextView subclasses such
        // as buttons and edit fields match the second branch.
        if (targetView instanceof ViewGroup) {
            ViewGroup targetViewGroup = (ViewGroup) targetView;
            for (int i = 0; i < targetViewGroup.getChildCount(); i++) {
                View targetChildView = targetViewGroup.getChildAt(i);
                styleFonts(targetContext, targetChildView);
            }
        } else if (targetView instanceof TextView) {
            // A TextView with no typeface, or with any style other than exactly BOLD, gets the
            // regular font. For example, BOLD_ITALIC has value 3, which is not equal to BOLD's 1,
            // so it becomes regular.
            if (((TextView) targetView).getTypeface() != null) {
                if (((TextView) targetView).getTypeface().getStyle() == Typeface.BOLD) {
                    ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraMedium.ttf"));
                } else {
                    ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraRegular.ttf"));
                }
            } else {
                ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraRegular.ttf"));
            }
        }
    }

    /**
     * Every TextView gets the same font file. With bold true, the BOLD style is requested, and
     * Android synthesizes bold if the font file lacks it.
     */
    public static void overrideFonts(Context context, View v, boolean bold) {
        // Each recursive call has its own catch, so a failure on one view skips only that view
        // while its siblings are still processed.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, bold);
                }
            } else if (v instanceof TextView) {
                if (bold) {
                    ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/gefont.ttf"), Typeface.BOLD);
                } else {
                    ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/gefont.ttf"));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Defaults to bold.
     */
    public static void overrideFonts(Context context, View v) {
        overrideFonts(context, v, true);
    }

    /**
     * Define a static function to overide font for TextView
     *
     * @param targetContext acitivity's context
     * @param targetView    activity's view
     * @param targetWeight  font weight for text view
     */
    public static void geCustomizedFonts(Context targetContext, View targetView, FontWeight targetWeight) {
        // As in overrideFonts, each level catches its own exceptions, so one failing TextView does
        // not stop the rest of the walk.
        try {
            if (targetView instanceof ViewGroup) {
                ViewGroup targetViewGroup = (ViewGroup) targetView;
                for (int i = 0; i < targetViewGroup.getChildCount(); i++) {
                    View targetChildView = targetViewGroup.getChildAt(i);
                    geCustomizedFonts(targetContext, targetChildView, targetWeight);
                }
            } else if (targetView instanceof TextView) {
                // A null weight throws inside the switch; the exception is swallowed below and
                // leaves that TextView unchanged.
                switch (targetWeight) {
                    case FONT_REGULAR:
                        ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraRegular.ttf"));
                        break;
                    case FONT_MEDIUM:
                        ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraMedium.ttf"));
                        break;
                    case FONT_BOLD:
                        ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraBold.ttf"));
                        break;
                    default:
                        ((TextView) targetView).setTypeface(Typeface.createFromAsset(targetContext.getAssets(), "fonts/geInspiraRegular.ttf"));
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Define a static function to overide font-weight for TextView
     * @param targetContext acitivity's context
     * @param targetView activity's view
     */
    public static void geCustomizedFonts(Context targetContext, View targetView) {
        // Applies the regular weight to the whole tree.
        geCustomizedFonts(targetContext, targetView, FontWeight.FONT_REGULAR);
    }
}
