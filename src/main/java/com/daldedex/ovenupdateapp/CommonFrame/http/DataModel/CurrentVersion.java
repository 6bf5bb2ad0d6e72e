package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The firmware version the module runs now.
 */
@Root(name = "currentVersion", strict = false)
public class CurrentVersion {

    @Element(name = "version")
    public String version;
}
