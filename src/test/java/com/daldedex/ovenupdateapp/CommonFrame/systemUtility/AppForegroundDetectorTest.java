/*
 * Drives CommissioningMainActivity and SettingsMainActivity through Robolectric to check the
 * detector that tracks the activity in front. One test shows a popup tied to the first activity
 * before and after a second one starts; the other adds a listener to the singleton detector,
 * pauses and resumes while moving the main looper's clock, and checks what the listener has heard.
 */
package com.daldedex.ovenupdateapp.CommonFrame.systemUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.Settings.SettingsMainActivity;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningMainActivity;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's popups show only over the activity in front; listeners hear debounced changes. */
@RunWith(RobolectricTestRunner.class)
public class AppForegroundDetectorTest {

    /**
     * The listener appends here in call order, so the string shows both which events fired and
     * their order.
     */
    private final StringBuilder heard = new StringBuilder();

    private final AppForegroundDetector.AppStatusChangeListener listener =
            new AppForegroundDetector.AppStatusChangeListener() {
                @Override
                public void onBecameForeground() {
                    heard.append("foreground ");
                }

                @Override
                public void onBecameBackground() {
                    heard.append("background ");
                }
            };

    @Test
    public void aPopupShowsOnlyOverTheActivityInFront() {
        CommissioningMainActivity commissioning = Robolectric.buildActivity(CommissioningMainActivity.class).setup().get();
        PopupWithOneButton popup = new PopupWithOneButton(commissioning, R.string.information_title,
                R.string.done_contents, R.string.ok, null);
        popup.show();
        assertTrue(popup.isShowing());
        popup.dismiss();

        // A second activity set up after it becomes the one in front, so show on a popup bound to
        // the commissioning activity must leave it hidden.
        Robolectric.buildActivity(SettingsMainActivity.class).setup();
        popup.show();
        assertFalse(popup.isShowing());
    }

    @Test
    public void listenersHearBackgroundAndForegroundOnlyAfterTheDebounce() {
        ActivityController<CommissioningMainActivity> controller =
                Robolectric.buildActivity(CommissioningMainActivity.class).setup();
        AppForegroundDetector.getInstance().addListener(listener);
        try {
            controller.pause();
            // Nothing may be heard after 400 ms paused and then 600 ms resumed: the background
            // notice waits longer than 400 ms, and a resume inside that wait cancels it, so no
            // foreground follows either.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            controller.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("", heard.toString());
            assertTrue(AppForegroundDetector.getInstance().isAppForeground());

            controller.pause();
            // By 500 ms the delayed background notice must have fired, so the wait is at most 500
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("background ", heard.toString());
            assertTrue(AppForegroundDetector.getInstance().isAppBackground());
            controller.resume();
            // Foreground is heard on resume itself, with no idle in between, so it is not delayed.
            assertEquals("background foreground ", heard.toString());
        } finally {
            // The detector is a singleton that outlives the test, so the listener is removed even
            // when an assertion fails.
            AppForegroundDetector.getInstance().removeListener(listener);
        }
    }
}
