/*
 * Carries a network status code and SSID to connection listeners; the SSID starts empty.
 */
package com.daldedex.ovenupdateapp.CommonFrame.connection;

public class ConnectionInfo {

    public static final int CONNECTED = 0;
    public static final int NOT_CONNECTED = 1;
    public static final int WIFI = 2;
    public static final int MOBILE = 3;

    public String ssid = "";
    public int networkStatus;
}
