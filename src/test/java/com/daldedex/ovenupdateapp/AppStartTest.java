/*
 * Starts the app the way the launcher would and walks its first screen: the application object
 * must be the one getInstance returns, the launch intent must name CommissioningMainActivity, the
 * first step must read Step 1 of 4 with the range text, and Next must move on to Step 2 of 4.
 */
package com.daldedex.ovenupdateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheLauncherActivityOnStepC2AndNextShowsC3() throws Exception {
        OvenUpdateAppApplication app = (OvenUpdateAppApplication) RuntimeEnvironment.getApplication();
        assertTrue(app == OvenUpdateAppApplication.getInstance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so moving the launcher role to
        // another activity fails this assertion.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        assertEquals(CommissioningMainActivity.class, launcher);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper lets the pending fragment transaction commit before the step's
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.commissioning_text_title);
        TextView description = activity.findViewById(R.id.commissioning_description);
        assertEquals("Step 1 of 4", title.getText().toString());
        assertEquals(app.getString(R.string.commissioning_step1_range_content), description.getText().toString());

        activity.findViewById(R.id.commissioning_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again after the click, because Next puts a new step fragment in place.
        title = activity.findViewById(R.id.commissioning_text_title);
        assertEquals("Step 2 of 4", title.getText().toString());
    }
}
