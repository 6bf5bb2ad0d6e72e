package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The APT the app sends to the module once the update has finished.
 */
@Root(name = "aptInfo", strict = false)
public class AptInfo {

    @Element(name = "apt")
    public String apt;
}
