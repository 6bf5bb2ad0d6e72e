package com.daldedex.ovenupdateapp.CommonFrame.zeroConf;

import org.json.JSONArray;

/**
 * Interface which can be implemented by
 * any class which wants to handle the response from ZeroConf
 *
 * Includes functions to get the notification from ZeroConf
 * once search is completed
 */
public interface IZeroConfInterface {
    /**
     * Called with an array of JSON objects for devices found reachable.
     */
    void findDevice(JSONArray availableDevices);
    /**
     * Called when discovery fails, times out or finds a device unreachable.
     */
    void cannotFindDevice();
}
