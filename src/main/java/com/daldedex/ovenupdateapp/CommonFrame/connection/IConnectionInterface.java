package com.daldedex.ovenupdateapp.CommonFrame.connection;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Listener for network connection changes and wifi scan results
 *
 */
public interface IConnectionInterface {

    /**
     * Called when the network is connected
     */
    void onConnected(ConnectionInfo ssid);

    /**
     * Called when the network is not connected
     */
    void onDisConnected();

    /**
     * Handles the scan result
     */
    void onScanResult(List<ScanResult> list);
}
