/*
 * Builds the step screens of the commissioning flow and the content each step shows.
 * getCommissioningStepFragment returns a map from step tags such as C2 or C4_1 to fragments
 * already linked to each other and to the delegate activity. getResourceInfoByStepTag turns a tag
 * into header text, an image value and body text, getResetSpannableString builds body text with
 * inline icons, and getErrorFragment makes a standalone error screen outside the map. The instance
 * field holds the most recently constructed factory.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.daldedex.ovenupdateapp.OvenUpdateAppApplication;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningBaseFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningConnectGeFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningConnectingFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningErrorFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningHomeNetworkListFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningInputPasswordFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningParentsFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningStepOtherNetwork;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningTypeListFragment;

import java.util.HashMap;

public class CommissioningFactory {
    static CommissioningFactory instance;

    /**
     * The constructor stores itself in instance, so the first call here creates and keeps a
     * factory and later calls return that same object.
     */
    public static CommissioningFactory getInstance(){
        return instance == null ? new CommissioningFactory() : instance;
    }

    public CommissioningFactory() {
        instance = this;
    }

    /**
     * Only the OvenUpdateApp type is recognised; any other string leaves the map null, and a null
     * applianceType makes the String switch throw NullPointerException.
     */
    public HashMap<String, Fragment> getCommissioningStepFragment(CommissioningMainActivity delegate, String applianceType){
        HashMap<String, Fragment> fragmentStepHashMap = null;
        switch(applianceType) {
            case "OvenUpdateApp":
              fragmentStepHashMap = getCommissioningStepOvenUpdateApp(delegate);
        }
        return fragmentStepHashMap;
    }

    private HashMap<String, Fragment> getCommissioningStepOvenUpdateApp(CommissioningMainActivity delegate){
        HashMap<String, Fragment> fragmentHashMap = new HashMap<>();
        // C2, C6 and C8 are all plain base fragments, but they are separate instances, each given
        // its own tag and links below.
        CommissioningParentsFragment firstStep = new CommissioningBaseFragment();
        CommissioningParentsFragment secondStep = new CommissioningConnectGeFragment();
        CommissioningParentsFragment getHomeNetworkListStep = new CommissioningHomeNetworkListFragment();
        CommissioningParentsFragment passwordInputStep = new CommissioningInputPasswordFragment();
        CommissioningParentsFragment getOtherNetworkStep = new CommissioningStepOtherNetwork();
        CommissioningParentsFragment connectingStep = new CommissioningConnectingFragment();
        CommissioningParentsFragment successStep = new CommissioningBaseFragment();
        CommissioningParentsFragment typeListStep = new CommissioningTypeListFragment();
        CommissioningParentsFragment resetStep = new CommissioningBaseFragment();
        CommissioningParentsFragment doneStep = new CommissioningErrorFragment();

        fragmentHashMap.put("C2", firstStep);
        fragmentHashMap.put("C3", secondStep);
        fragmentHashMap.put("C4", getHomeNetworkListStep);
        fragmentHashMap.put("C4_1", passwordInputStep);
        fragmentHashMap.put("C4_3", getOtherNetworkStep);
        fragmentHashMap.put("C5", connectingStep);
        fragmentHashMap.put("C6", successStep);
        fragmentHashMap.put("C7", typeListStep);
        fragmentHashMap.put("C8", resetStep);
        fragmentHashMap.put("C9", doneStep);

        // In each call the fragment passed second is paired with its tag as the fifth argument,
        // for example C3 gets firstStep and C2; the third argument is the following fragment and
        // the fourth the step's own tag. Where the second argument is null the fifth is Disable,
        // except for C2, which gets an empty string.
        firstStep.setInitialization(delegate, null, secondStep, "C2","");
        secondStep.setInitialization(delegate, firstStep, getHomeNetworkListStep, "C3", "C2");
        getHomeNetworkListStep.setInitialization(delegate, secondStep, passwordInputStep, "C4", "C3");
        // The other-network step C4_3 and the password step C4_1 both lead to C5 and both point
        // back to C4, but C4 itself is linked forward only to C4_1.
        getOtherNetworkStep.setInitialization(delegate, getHomeNetworkListStep, connectingStep, "C4_3", "C4");
        passwordInputStep.setInitialization(delegate, getHomeNetworkListStep, connectingStep, "C4_1", "C4");
        // From C5 on, only C8 is linked back (to C7); C9 has no following fragment, so it ends the
        // chain.
        connectingStep.setInitialization(delegate, null, successStep, "C5", "Disable");
        successStep.setInitialization(delegate, null, typeListStep, "C6", "Disable");
        typeListStep.setInitialization(delegate, null, resetStep, "C7", "Disable");
        resetStep.setInitialization(delegate, typeListStep, doneStep, "C8", "C7");
        doneStep.setInitialization(delegate, null, null, "C9", "Disable");

        return fragmentHashMap;
    }

    /**
     * Returns null for Simeple_screen and for any unknown tag, and C4 and C8 come back with null
     * body text. The image argument is a drawable id for C2 and C3, 0 for most other steps and -1
     * for C6.
     */
    public CommissioningStepResourceInfo getResourceInfoByStepTag(String stepTag) {
        CommissioningStepResourceInfo stepResourceInfo = null;
        switch (stepTag) {
            case "C2":
                // Headers for C2 to C4_1 are literal text, while C5 onward take their headers from
                // string resources.
                stepResourceInfo = new CommissioningStepResourceInfo(
                        "Step 1 of 4",
                        R.drawable.img_commissioning_c4_oven,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.commissioning_step1_range_content)));
                break;
            case "C3":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        "Step 2 of 4",
                        R.drawable.img_commissioning_c5_oven,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.Commissioning_step2_range_context)));

                break;
            case "C4":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        "Step 3 of 4",
                        0,
                        null);
                break;
            case "C4_1":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        "Step 4 of 4",
                        0,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.commissioning5of5_Contents)));
                break;
            case "C5":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        OvenUpdateAppApplication.getInstance().getString(R.string.stepConneting),
                        0,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.stepCommunicationContents)));

                break;
            case "C6":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        OvenUpdateAppApplication.getInstance().getString(R.string.update_success_title),
                        -1,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.update_success_contents)));
                break;
            case "C7":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        OvenUpdateAppApplication.getInstance().getString(R.string.type_list_title),
                        0,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.type_list_contents)));
                break;
            case "C8":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        OvenUpdateAppApplication.getInstance().getString(R.string.reset_title),
                        0,
                        null);
                break;
            case "C9":
                stepResourceInfo = new CommissioningStepResourceInfo(
                        OvenUpdateAppApplication.getInstance().getString(R.string.done_title),
                        0,
                        new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.done_contents)));
                break;
            case "Simeple_screen":
                break;
            default:
                break;
        }

        return stepResourceInfo;
    }

    /**
     * The Wall Oven (Knob) type picks the knob text; Wall Oven (Touch Pad) and every other value
     * fall through to the touch text. A null type would throw in the switch.
     */
    public SpannableString getResetSpannableString(String applianceType) {
        String source;
        switch (applianceType) {
            case "Wall Oven (Knob)":
                source = OvenUpdateAppApplication.getInstance().getString(R.string.commissioning2of5_ContentsOopsKnob);
                break;
            case "Wall Oven (Touch Pad)":
            default:
                source = OvenUpdateAppApplication.getInstance().getString(R.string.commissioning2of5_ContentsOopsTouch);
                break;
        }
        SpannableString sb = new SpannableString(source);

        // the placeholder characters 'A' and 'B' in the text are replaced by icons
        Drawable drawable = OvenUpdateAppApplication.getInstance().getResources().getDrawable(R.drawable.img_commissioning_wifi_icon);
        drawable.setBounds(0, 0, OvenUpdateAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width),
                OvenUpdateAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));
        // indexOf finds only the first A, so the source text must contain one; with none, pos is
        // -1 and setSpan throws for the negative range. Both icons are squares whose sides equal
        // spannable_img_btn_width.
        int pos = source.indexOf('A');
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        sb.setSpan(span, pos, pos + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The copy carries over the wifi icon span, so the returned string shows both icons; the
        // blink icon replaces the first B in the same way.
        SpannableString sb1 = new SpannableString(sb);
        Drawable drawable1 = OvenUpdateAppApplication.getInstance().getResources().getDrawable(R.drawable.img_commissioning_blink_icon);
        drawable1.setBounds(0, 0, OvenUpdateAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width),
                OvenUpdateAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));
        int pos1 = source.indexOf('B');
        ImageSpan span1 = new ImageSpan(drawable1, ImageSpan.ALIGN_BASELINE);
        sb1.setSpan(span1, pos1, pos1 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sb1;
    }

    /**
     * Creates a new error fragment on each call with no neighbours and the Simeple_screen tag,
     * which getResourceInfoByStepTag maps to null; errorMode and nextFragmentTag go to
     * setErrorMode after initialisation.
     */
    public Fragment getErrorFragment(CommissioningMainActivity delegate, String errorMode,
                                     String nextFragmentTag) {
        CommissioningErrorFragment errorFragment = new CommissioningErrorFragment();
        errorFragment.setInitialization(delegate, null, null, "Simeple_screen", null);
        errorFragment.setErrorMode(errorMode, nextFragmentTag);

        return errorFragment;
    }
}
