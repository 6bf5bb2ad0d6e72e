package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import com.daldedex.ovenupdateapp.CommonFrame.http.HttpManager;

/**
 * The module's address on the home network, as mDNS discovery found it. The HTTPS address keeps
 * the discovered host and takes its port from the module's HTTPS address setting.
 */
public class GeModuleZeroConfInfo {

    public String address;
    public String addressHttps;
    public boolean isTargetHttp;

    public GeModuleZeroConfInfo(String ip, String port) {
        address = "http://" + ip + ":" + port;
        addressHttps = "https://" + ip + ":" + HttpManager.getModuleHttpsPort();
        isTargetHttp = true;
    }
}
