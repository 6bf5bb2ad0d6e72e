package com.daldedex.ovenupdateapp.CommonFrame.http.DataModel;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of networks, one networks element each.
 */
@Root(name = "networkList", strict = false)
public class NetworkList {

    /** Empty, not null, when the module sees no network. */
    @ElementList(entry = "networks", inline = true, required = false)
    public List<Network> networks = new ArrayList<>();
}
