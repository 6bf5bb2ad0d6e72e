/*
 * Contract for commissioning fragments to report their step tag and the fragment for the preceding
 * step.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.Interface;

import android.support.v4.app.Fragment;

public interface ICommissioningFragment
{
    String getCommissioningTag();
    Fragment getPreviousStepFragment();
}
