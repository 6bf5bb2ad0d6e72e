/*
 * Drives the commissioning activity through step C3, where the phone must be joined to the
 * module's own Wi-Fi. Each test starts a module on a given firmware version (or starts none),
 * starts the app, presses Next to reach C3, joins a network and presses Next again. The result is
 * read from the current step tag, the enabled state of Next and the text of the latest dialog. The
 * cases are: which SSID enables Next, a module that needs no upgrade, a module that never answers,
 * and a version or network-list read that fails once and then succeeds.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;
import com.daldedex.ovenupdateapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Step C3: join the module's network, then Next reads the module and lists its networks (C4). */
@RunWith(RobolectricTestRunner.class)
public class ConnectGeStepTest extends CommissioningTestSupport {

    @Test
    public void nextTurnsOnOnlyOnTheModulesNetworkAndLeadsToItsNetworkList() throws Exception {
        startModule("1.0.0");
        startApp();
        click(R.id.commissioning_button_next);
        assertEquals("C3", currentTag());

        // A home network such as "MyHome" keeps Next disabled, while "ge_module_77" here and
        // "GE_OVEN_1234" in the other tests both count as the module's network.
        joinWifi("MyHome");
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
        joinWifi("ge_module_77");
        assertTrue(activity.findViewById(R.id.commissioning_button_next).isEnabled());

        click(R.id.commissioning_button_next);
        waitFor(() -> "C4".equals(currentTag()));
        ListView list = activity.findViewById(R.id.commissioning_list);
        // Three rows come from the module and the fourth is "Other"; the list keeps this final
        // Other row even when the module reports no network at all.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("HomeNet", ((WifiNetworkInfo) list.getAdapter().getItem(0)).getSsid());
        assertEquals("Cafe", ((WifiNetworkInfo) list.getAdapter().getItem(2)).getSsid());
        assertEquals("Other", ((WifiNetworkInfo) list.getAdapter().getItem(3)).getSsid());
    }

    @Test
    public void aModuleOnVersion002NeedsNoUpgradeAndStaysOnC3() throws Exception {
        // With the module on "2.0.0.0.2", the second Next ends in the no-upgrade dialog, and Next
        // stays disabled so C3 cannot be left.
        startModule("2.0.0.0.2");
        startApp();
        click(R.id.commissioning_button_next);
        joinWifi("GE_OVEN_1234");
        click(R.id.commissioning_button_next);

        waitFor(() -> dialogText().contains(text(R.string.donot_need_upgrade_contents)));
        assertEquals("C3", currentTag());
        assertFalse(activity.findViewById(R.id.commissioning_button_next).isEnabled());
    }

    @Test
    public void anUnreachableModuleShowsTheConnectFailPopupAfterHttpAndHttps() throws Exception {
        // No module is started, so the app's reads get no answer; the connect-fail popup follows
        // and the step stays C3.
        startApp();
        click(R.id.commissioning_button_next);
        joinWifi("GE_OVEN_1234");
        click(R.id.commissioning_button_next);

        waitFor(() -> dialogText().contains(text(R.string.connect_fail_popup_contents)));
        assertEquals("C3", currentTag());
    }

    @Test
    public void aFailedVersionOrNetworkListReadShowsTheConnectFailPopupAndNextTriesAgain() throws Exception {
        // Each pass makes a different read fail exactly once (count 1), so the first Next fails
        // and the second one, pressed by hand, reaches C4.
        for (String path : new String[] {"/services/firmware/current", "/services/wifiCommissioning/networks"}) {
            startModuleFailing("1.0.0", path, 1);
            startApp();
            click(R.id.commissioning_button_next);
            joinWifi("GE_OVEN_1234");
            click(R.id.commissioning_button_next);

            waitFor(() -> dialogText().contains(text(R.string.connect_fail_popup_contents)));
            // The path is the assertion message, so a failure names the read that broke the flow.
            assertEquals(path, "C3", currentTag());
            assertTrue(activity.findViewById(R.id.commissioning_button_next).isEnabled());
            click(R.id.commissioning_button_next);
            waitFor(() -> "C4".equals(currentTag()));
            // Stops this pass's module before the next pass starts its own.
            stopModule();
        }
    }
}
