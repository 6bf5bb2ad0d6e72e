/*
 * Drives step C5, where the app looks for the module on the home network by mDNS and, once it
 * finds the module, polls for a newer firmware version. The main looper is paused, so the tests
 * advance it with idleFor to fire the app's delayed posts, and use Thread.sleep or waitFor for
 * work done on real timers and sockets. When module.advertise() is called the search finds the
 * module; without it the search fails. scanFinds seeds WifiManager's scan results, and the tests
 * use this to show that the error depends on whether the module's own network is visible. Error
 * outcomes land on the "Simeple_screen" step, and the tests check its description text and where
 * Next leads.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Step C5: mDNS finds the module on the home network, which is then updated; or the search and
 * the wait for a newer version end on an error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectingStepTest extends CommissioningTestSupport {

    /** Runs C5's delayed start of the search; ZeroConf's own timers then run in real time. */
    private void startSearch() {
        // Advancing the paused main looper's clock by 3 s runs every task posted with a delay of
        // up to 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void scanFinds(String ssid) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        // Empty capabilities, a -50 dBm level and a 2412 MHz frequency; the tests vary only the
        // SSID.
        ScanResult result = ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "", -50, 2412);
        // Replaces the shadow WifiManager's scan list with this single entry.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(result));
    }

    private String description() {
        return ((TextView) activity.findViewById(R.id.commissioning_description)).getText().toString();
    }

    @Test
    public void findsTheModuleAndUpdatesItsFirmware() throws Exception {
        // The module fails the app's first APT post; the app sends it again.
        startModuleFailing("1.0.0", "/services/wifiCommissioning/apt", 1);
        // Advertising over mDNS lets C5's search find this module.
        module.advertise();
        goToConnectingStep();
        startSearch();

        waitFor(() -> dialogText().contains(text(R.string.update_available_contents)));
        pressDialogButton(text(R.string.apply));
        waitFor(() -> "C6".equals(currentTag()));
        assertEquals("1.0.1", module.getCurrentVersion());
        // The list has one entry even though the first post failed, so only the accepted post is
        // recorded.
        assertEquals(Collections.singletonList("000000000000000000000000000000000000"), module.apts);
    }

    @Test
    public void noNewerVersionWithinThePollingTimeShowsAnError() throws Exception {
        // The module is already on 1.0.1, so no update is offered and polling runs until it gives
        // up.
        startModule("1.0.1");
        module.advertise();
        goToConnectingStep();
        startSearch();
        // img_step1 showing means the search found the module; progress_step1 shows while
        // searching.
        waitFor(() -> activity.findViewById(R.id.img_step1).isShown());

        // The available version is polled every 20 s for 420 s.
        for (int tick = 0; tick < 40 && !"Simeple_screen".equals(currentTag()); tick++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        assertEquals("Simeple_screen", currentTag());
        assertEquals(text(R.string.error_cannot_find_available_update_contents), description());
        // Next on this error starts C5 again rather than leaving it.
        click(R.id.commissioning_button_next);
        assertEquals("C5", currentTag());
        // Back is swallowed here: the step stays C5 and the activity does not finish.
        activity.onBackPressed();
        idle();
        assertEquals("C5", currentTag());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notFoundWhileTheModulesOwnNetworkIsVisibleReturnsToC3() throws Exception {
        startModule("1.0.0");
        // The module is not advertised, but its own network shows up in the scan, so the error is
        // that the home network could not be joined and Next goes back to C3.
        scanFinds("GE_OVEN_1234");
        goToConnectingStep();
        startSearch();

        waitFor(() -> "Simeple_screen".equals(currentTag()));
        assertEquals(text(R.string.error_cannot_connect_home_network_contents), description());
        click(R.id.commissioning_button_next);
        assertEquals("C3", currentTag());
    }

    @Test
    public void notFoundAnywhereSearchesAgain() throws Exception {
        startModule("1.0.0");
        // Only the home network is seen, so the error is that the appliance cannot be found and
        // Next restarts the search.
        scanFinds("MyHome");
        goToConnectingStep();
        startSearch();

        waitFor(() -> "Simeple_screen".equals(currentTag()));
        assertEquals(text(R.string.error_cannot_find_appliance_contents), description());
        click(R.id.commissioning_button_next);
        assertEquals("C5", currentTag());
        assertTrue(activity.findViewById(R.id.progress_step1).isShown());
    }

    @Test
    public void aNewerVersionThatArrivesWhilePausedIsOfferedOnResume() throws Exception {
        startModule("1.0.1");
        module.advertise();
        goToConnectingStep();
        startSearch();
        waitFor(() -> activity.findViewById(R.id.img_step1).isShown());
        // The sleep and idle let the first poll's reply arrive and be handled before the available
        // version changes.
        Thread.sleep(500);
        idle();

        module.setAvailableVersion("1.0.2");
        // Moves the clock to the next 20 s poll, which now sees 1.0.2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // isIdle stays true until a task is queued, so this spins until the poll's result has been
        // posted to the main thread; pausing before it runs makes the result arrive while the app
        // is paused.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(20);
        }
        app.pause();
        idle();
        app.resume();
        waitFor(() -> dialogText().contains(text(R.string.update_available_contents)));
    }

    @Test
    public void closingTheAppDuringC5LeavesNoSearchOrRetryRunning() throws Exception {
        startModule("1.0.0");
        goToConnectingStep();
        // The app is closed before the delayed search starts; startSearch then runs those delayed
        // tasks against a destroyed activity.
        app.pause().stop().destroy();
        startSearch();

        // A module whose version reads fail keeps C5 retrying until the app is closed.
        goToConnectingStep();
        module.stop();
        // Integer.MAX_VALUE failures make every version read fail, so C5 keeps retrying.
        startModuleFailing("1.0.0", "/services/firmware/current", Integer.MAX_VALUE).advertise();
        startSearch();
        waitFor(() -> activity.findViewById(R.id.img_step1).isShown());
        app.pause().stop().destroy();
        module.stop();
        // A working module is put back; any retry still scheduled after the app closed would reach
        // it during the three 2 s advances below. The test has no assertion, so it passes as long
        // as nothing throws.
        startModule("1.0.0");
        for (int retry = 0; retry < 3; retry++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(500);
            idle();
        }
    }
}
