/*
 * Maps the macid child of an info element onto one public string field.
 */
package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The module's MAC address.
 */
@Root(name = "info", strict = false)
public class MacInfo {

    @Element(name = "macid")
    public String macid;
}
