/*
 * Display labels for appliance types; the selection adapter matches list entries against these
 * exact strings.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.Define;

public class ApplianceType
{
    public final static String OvenUpdateApp = "OvenUpdateApp";
    public final static String WallOvenKnob = "Wall Oven (Knob)";
    public final static String WallOvenTouch = "Wall Oven (Touch Pad)";
}
