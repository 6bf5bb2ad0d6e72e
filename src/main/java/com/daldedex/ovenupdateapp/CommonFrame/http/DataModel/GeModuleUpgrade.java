package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.Root;

/**
 * The body of the POST that asks the module to install its available firmware.
 */
@Root(name = "upgrade", strict = false)
public class GeModuleUpgrade {
}
