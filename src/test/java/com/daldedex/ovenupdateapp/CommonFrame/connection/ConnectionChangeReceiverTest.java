/*
 * Calls the receiver's onReceive directly with two bare Wi-Fi intents and records, in order, which
 * listener methods fire.
 */
package com.daldedex.ovenupdateapp.CommonFrame.connection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Wi-Fi broadcasts that the commissioning steps listen to. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    @Test
    public void aScanResultIsPassedOnAndIsNoDisconnect() {
        final List<String> heard = new ArrayList<>();
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        receiver.addListener(new IConnectionInterface() {
            public void onConnected(ConnectionInfo info) {
                heard.add("connected");
            }

            public void onDisConnected() {
                heard.add("disconnected");
            }

            public void onScanResult(List<ScanResult> list) {
                heard.add("scan");
            }
        });

        // A scan-results intent must reach onScanResult only; a network-state intent with no
        // network info extra must count as a disconnect, and connected must never be heard.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Comparing the list's string checks both the order and the count in one assertion.
        assertEquals("[scan, disconnected]", heard.toString());
    }
}
