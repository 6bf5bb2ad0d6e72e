/*
 * Checks two helpers on Robolectric: the Utils font methods, which walk a view tree and set
 * typefaces made from asset font files, and GeLog.print, which maps a type string to a log tag and
 * level. Fonts are read back through ShadowTypeface's font description, whose family name is the
 * asset path the typeface was created from. Log entries are read from ShadowLog by tag.
 */
package com.daldedex.ovenupdateapp.ViewUtility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.CommonFrame.GeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The asset font helpers and GeLog. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void fontHelpersWalkTheTreeAndApplyTheAssetFonts() {
        LinearLayout layout = new LinearLayout(context);
        TextView plain = new TextView(context);
        Button bold = new Button(context);
        bold.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout inner = new LinearLayout(context);
        inner.addView(bold);
        layout.addView(plain);
        // The bold Button sits one level down inside inner, so the helpers must recurse to reach
        // it.
        layout.addView(inner);

        // styleFonts picks the font by the view's current typeface: regular for the plain view and
        // medium for the bold one.
        Utils.styleFonts(context, layout);
        assertEquals("fonts/geInspiraRegular.ttf", font(plain));
        assertEquals("fonts/geInspiraMedium.ttf", font(bold));

        Utils.overrideFonts(context, layout);
        assertEquals("fonts/gefont.ttf", font(plain));

        Utils.geCustomizedFonts(context, layout, Utils.FontWeight.FONT_BOLD);
        assertEquals("fonts/geInspiraBold.ttf", font(bold));
        // Without a weight, geCustomizedFonts sets the regular font even on the button that had
        // just been made bold.
        Utils.geCustomizedFonts(context, layout);
        assertEquals("fonts/geInspiraRegular.ttf", font(bold));
    }

    @Test
    public void geLogPrintsEachTypeUnderItsTagAndLevel() {
        GeLog.print(GeLog.debug, "d message");
        GeLog.print("W", "w message");
        GeLog.print(GeLog.release, "r message");
        // An unknown type such as "x" is logged under no ge tag, so only three entries start with
        // "ge".
        GeLog.print("x", "dropped");

        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("geDebug").get(0).type);
        assertEquals("w message", ShadowLog.getLogsForTag("geWarn").get(0).msg);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("geRelease").get(0).type);
        assertEquals(3, ShadowLog.getLogs().stream().filter(l -> l.tag.startsWith("ge")).count());
    }
}
