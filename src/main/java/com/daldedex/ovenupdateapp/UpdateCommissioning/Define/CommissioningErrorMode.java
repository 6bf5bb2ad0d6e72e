/*
 * String keys naming four commissioning failure modes: home network connection, appliance
 * discovery, update availability and update failure. Each value is identical to its field name.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.Define;

public class CommissioningErrorMode{
    public final static String errorModeCannotConenctHomeNetwork = "errorModeCannotConenctHomeNetwork";
    public final static String errorModeCannotFindAppliance = "errorModeCannotFindAppliance";
    public final static String errorModeCannotFindAvailableUpdate = "errorModeCannotFindAvailableUpdate";
    public final static String errorModeUpdateFail = "errorModeUpdateFail";
}
