/*
 * Tag strings identifying commissioning screens, one per step plus an error screen and a Disable
 * value, of the kind a fragment can report as its string commissioning tag.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.Define;

public class CommissioningFragmentStep
{
    /**
     * The error screen's tag does not follow the C-number pattern of the other values, so code
     * matching tags must use this constant rather than build the string.
     */
    public final static String OvenUpdateAppStepTagError = "Simeple_screen";
    public final static String OvenUpdateAppStepTagC2 = "C2";
    public final static String OvenUpdateAppStepTagC3 = "C3";
    public final static String OvenUpdateAppStepTagC4 = "C4";
    public final static String OvenUpdateAppStepTagC4_1 = "C4_1";
    public final static String OvenUpdateAppStepTagC4_3 = "C4_3";
    public final static String OvenUpdateAppStepTagC5 = "C5";
    public final static String OvenUpdateAppStepTagC6 = "C6";
    public final static String OvenUpdateAppStepTagC7 = "C7";
    public final static String OvenUpdateAppStepTagC8 = "C8";
    public final static String OvenUpdateAppStepTagC9 = "C9";
    public final static String Disable = "Disable";
}
