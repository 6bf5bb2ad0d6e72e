/*
 * String keys for stages of the appliance update, from finding and searching for the appliance
 * through image download to updating and success.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.Define;

public class CommissioningUpgradeStep
{
    public final static String stepFindAppliance = "stepFindAppliance";
    /**
     * The value differs from the field name, so comparisons must use the constant rather than the
     * name.
     */
    public final static String stepSearchingAppliance = "stepSearchingApplianceByBonjure";
    public final static String stepFinishDownLoadAvailableImage = "stepFinishDownLoadAvailableImage";
    public final static String stepDownloadingAvailableImage = "stepDownloadingAvailableImage";
    public final static String stepUpdatingCat = "stepUpdatingCat";
    public final static String stepUpdateSuccess = "stepUpdateSuccess";
}
