package com.daldedex.ovenupdateapp.UpdateCommissioning.Define;

// SSID prefixes used to recognize appliance access points
public class WifiPrefix
{
    public final static String GE_OVEN = "GE_OVEN_";
    public final static String GE_MODULE = "GE_MODULE_";
    /**
     * Unlike the two prefixes above, this value has no trailing underscore.
     */
    public final static String NONE = "NONE";
}
