package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One network that the module sees, or the one it is to join with its password. The element name follows NetworkListXmlParserHandler.
 */
@Root(name = "networks", strict = false)
public class Network {

    @Element(name = "ssid")
    public String ssid;

    @Element(name = "securityMode")
    public String securityMode;

    @Element(name = "password", required = false)
    public String password;
}
