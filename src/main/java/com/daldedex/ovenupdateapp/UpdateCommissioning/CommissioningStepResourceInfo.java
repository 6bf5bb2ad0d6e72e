/*
 * Holds the title, image resource id and description a step fragment shows;
 * CommissioningBaseFragment hides the image frame when image is -1.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import android.text.SpannableString;

/** Resource info for fragment layout
 */


public class CommissioningStepResourceInfo {

    public String title;
    public int image;
    public SpannableString description;

    public CommissioningStepResourceInfo(String title, int image, SpannableString description) {
        this.title = title;
        this.image = image;
        this.description = description;
    }

}
