package com.daldedex.ovenupdateapp.CommonFrame.dataModel;

/**
 * One Wi-Fi network shown in a selectable list: its SSID, its security mode and whether the user
 * has chosen it.
 */
public class WifiNetworkInfo {

    private String ssid;
    private String securityMode;
    private boolean selected = false;

    public WifiNetworkInfo() {
    }

    public WifiNetworkInfo(String ssid, String securityMode) {
        this.ssid = ssid;
        this.securityMode = securityMode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(String securityMode) {
        this.securityMode = securityMode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
