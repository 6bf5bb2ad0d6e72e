/*
 * Covers the steps after a finished update: C6 success, C7 with two appliance types, C8 with the
 * reset instructions for the chosen type, and C9 done. Each test enters C6 directly through
 * goNextFragment and the activity's fragmentStepHashMap, so no module is started, then moves on
 * with Next and with clicks in the type list. The checks read the drawable's source resource id
 * through Robolectric shadows, the image spans in the description and the text of the latest
 * dialog.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Steps C6 (success), C7 (appliance types), C8 (that type's reset) and C9 (done). */
@RunWith(RobolectricTestRunner.class)
public class FinishingStepsTest extends CommissioningTestSupport {

    /** C5 hands on to C6 once the update has finished. */
    private void goToSuccessStep() {
        startApp();
        activity.goNextFragment(activity.fragmentStepHashMap.get("C6"));
        // Runs the posted fragment transaction so that C6's views exist before the test looks for
        // them.
        idle();
    }

    private ListView typeList() {
        return activity.findViewById(R.id.choose_appliance);
    }

    private View typeRow(int position) {
        // A null convertView makes the adapter build a new row on each call; performItemClick on
        // that row still reaches the list's item listener with the given position.
        return typeList().getAdapter().getView(position, null, typeList());
    }

    @Test
    public void successLeadsThroughTheChosenTypesResetToDone() throws Exception {
        goToSuccessStep();
        assertEquals(text(R.string.update_success_title),
                ((TextView) activity.findViewById(R.id.commissioning_text_title)).getText().toString());
        // On C6 the circle frame is hidden.
        assertFalse(activity.findViewById(R.id.commissioning_circle_frame).isShown());

        click(R.id.commissioning_button_next);
        assertEquals("C7", currentTag());
        assertEquals(2, typeList().getAdapter().getCount());
        assertEquals("Wall Oven (Knob)", typeList().getAdapter().getItem(0));
        assertEquals("Wall Oven (Touch Pad)", typeList().getAdapter().getItem(1));

        typeList().performItemClick(typeRow(0), 0, 0);
        idle();
        assertEquals("C8", currentTag());
        ImageView image = activity.findViewById(R.id.commissioning_circle_image);
        // getCreatedFromResId gives the resource the ImageView's drawable was loaded from.
        assertEquals(R.drawable.img_commissioning_c3_knob_ani_5_1,
                shadowOf(image.getDrawable()).getCreatedFromResId());
        Spanned description = (Spanned) ((TextView) activity.findViewById(R.id.commissioning_description)).getText();
        String knobText = text(R.string.commissioning2of5_ContentsOopsKnob);
        assertEquals(knobText, description.toString());
        ImageSpan[] icons = description.getSpans(0, description.length(), ImageSpan.class);
        // The text keeps its letters, and two ImageSpans are laid over the first 'A' and the first
        // 'B' of the knob string, which mark where the icons go.
        assertEquals(2, icons.length);
        assertEquals(knobText.indexOf('A'), description.getSpanStart(icons[0]));
        assertEquals(knobText.indexOf('B'), description.getSpanStart(icons[1]));

        click(R.id.commissioning_button_next);
        assertEquals("C9", currentTag());
        // Next on C9 opens a dialog instead of moving on, and the step stays C9.
        click(R.id.commissioning_button_next);
        assertTrue(dialogText().contains(text(R.string.down_info_context)));
        assertEquals("C9", currentTag());
    }

    @Test
    public void theTouchPadTypeShowsItsOwnImageAndText() throws Exception {
        goToSuccessStep();
        click(R.id.commissioning_button_next);
        // Position 1 is "Wall Oven (Touch Pad)".
        typeList().performItemClick(typeRow(1), 1, 1);
        idle();

        ImageView image = activity.findViewById(R.id.commissioning_circle_image);
        assertEquals(R.drawable.img_commissioning_c6_3_touch_error,
                shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(text(R.string.commissioning2of5_ContentsOopsTouch),
                ((TextView) activity.findViewById(R.id.commissioning_description)).getText().toString());
    }

    @Test
    public void eachTypesInfoIconOpensItsExplainDialog() throws Exception {
        goToSuccessStep();
        click(R.id.commissioning_button_next);

        // Clicking the info view of a row built straight from the adapter works because the
        // adapter sets the listener in getView.
        typeRow(0).findViewById(R.id.info).performClick();
        idle();
        assertTrue(dialogText().contains(text(R.string.commissioning2of5_ContentsOopsKnob)));
        ShadowDialog.getLatestDialog().dismiss();

        typeRow(1).findViewById(R.id.info).performClick();
        idle();
        assertTrue(dialogText().contains(text(R.string.commissioning2of5_ContentsOopsTouch)));
    }
}
