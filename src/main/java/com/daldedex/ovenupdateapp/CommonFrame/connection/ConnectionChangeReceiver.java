/*
 * Turns connectivity and wifi scan broadcasts into calls on one IConnectionInterface listener.
 * Without a listener, each broadcast is ignored.
 */
package com.daldedex.ovenupdateapp.CommonFrame.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Receives network change broadcasts and notifies the listener
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    IConnectionInterface changeNetworkStatusListener;
    public List<ScanResult> networkList;

    /**
     * Keeps a single listener, so a later call replaces the earlier one.
     */
    public void addListener(IConnectionInterface listener) {
        changeNetworkStatusListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (changeNetworkStatusListener != null) {
            NetworkInfo netInfo = intent.getParcelableExtra(
                    ConnectivityManager.EXTRA_NETWORK_INFO);

            // Any connected network is reported as WIFI, whatever network type the broadcast
            // names. The SSID comes from WifiManager's current connection.
            if (netInfo != null && netInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                // The connection info is fetched when the broadcast is handled, so the SSID is
                // whatever the system reports at that moment.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ConnectionInfo connectionInfo = new ConnectionInfo();
                connectionInfo.networkStatus = ConnectionInfo.WIFI;
                connectionInfo.ssid = wifiInfo.getSSID();
                changeNetworkStatusListener.onConnected(connectionInfo);
            } else if (!intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // A scan result carries no network info and says nothing of the connection.
                changeNetworkStatusListener.onDisConnected();
            }

            // This check is separate from the branch above, so a scan broadcast that also carried
            // connected network info would trigger both onConnected and onScanResult.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                changeNetworkStatusListener.onScanResult(wifiManager.getScanResults());
            }
        }
    }
}
