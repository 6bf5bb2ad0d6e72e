package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The newest firmware version the module has downloaded.
 */
@Root(name = "availableVersion", strict = false)
public class AvailableVersion {

    @Element(name = "version")
    public String version;
}
