/*
 * Walks the commissioning flow forward with the base class's helpers, then presses Back and reads
 * the tag of the fragment in fragment_container after each press.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldedex.ovenupdateapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back goes to the previous step, closes on the first step and is ignored on "Disable" steps. */
@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest extends CommissioningTestSupport {

    private void back() {
        // onBackPressed only schedules the back-stack change; idling commits it before the tag is
        // read.
        activity.onBackPressed();
        idle();
    }

    @Test
    public void backReturnsStepByStepThenClosesOnTheFirstStep() throws Exception {
        startModule("1.0.0");
        goToHomeNetworkList();
        // Row 0 is HomeNet, the WPA2_AES_PSK network, whose choice leads to C4_1.
        chooseNetwork(0);
        assertEquals("C4_1", currentTag());

        back();
        assertEquals("C4", currentTag());
        back();
        assertEquals("C3", currentTag());
        back();
        assertEquals("C2", currentTag());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsIgnoredOnADisableStep() {
        startApp();
        // Jumps straight to C6 with no module started, so the base class has none to stop
        // afterwards.
        activity.goNextFragment(activity.fragmentStepHashMap.get("C6"));
        idle();

        back();
        assertEquals("C6", currentTag());
        assertFalse(activity.isFinishing());
    }
}
