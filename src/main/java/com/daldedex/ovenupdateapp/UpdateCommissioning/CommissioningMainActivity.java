/*
 * Hosts the commissioning steps in one container and keeps the data they share. onCreate takes a
 * step map from CommissioningFactory and shows its C2 entry. Steps then call goNextFragment and
 * the setters and getters here to pass along auth info, the chosen module SSID, network lists and
 * the phase flag. changeFragment returns to a step already on the back stack by its tag instead of
 * adding a second copy. onBackPressed asks the current step for its previous step and otherwise
 * finishes, unless that step's back-stack tag is Disable.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AuthInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.GeModuleZeroConfInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.Network;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments.CommissioningParentsFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;

import java.util.ArrayList;
import java.util.HashMap;

/** Activity for Commissioning Ge module
 */

public class CommissioningMainActivity extends FragmentActivity {

    /**
     * Step treated as shown; onBackPressed reads it, so both fragment-changing methods update it.
     */
    private Fragment currentFragment;
    /**
     * True before the first auth attempt after each Next tap in the connect step, which clears it
     * when it retries.
     */
    private boolean isPhase0 = true;
    private String macAddress;
    /**
     * Empty until the connect step reports the module SSID it saw.
     */
    private String targetGeModuleSsid = "";
    private String currentCommunicatingStep = "";

    private AuthInfo authInfo;
    private ArrayList<WifiNetworkInfo> homeNetworkListFromGeModule;
    private Network selectedNetworkInfoForGeModule;
    private GeModuleZeroConfInfo geModuleZeroconfInfo;

    /**
     * Step fragments keyed by step name, as returned by CommissioningFactory for this app.
     */
    public HashMap<String, Fragment> fragmentStepHashMap;

    //----------------------------------------------------------------------------------------------
    // Lifecycle of Activity
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissioning_main);

        // start fragment C2
        fragmentStepHashMap = CommissioningFactory.getInstance().getCommissioningStepFragment(this, "OvenUpdateApp");
        // changeFragment casts the C2 entry to ICommissioningFragment, so the factory must supply
        // that interface for it.
        changeFragment(fragmentStepHashMap.get("C2"));

        // init runs after the first step is shown and only resets the phase flag and the
        // communication step to their starting values.
        init();
    }

    private void init() {
        isPhase0 = true;
        currentCommunicatingStep = "";
    }

    //----------------------------------------------------------------------------------------------
    //
    // Methods
    //
    //----------------------------------------------------------------------------------------------

    /**
     * Store the networkInfo selected by user
      */
    public void setHomeNetworkInfo(Network networkInfo) {
        selectedNetworkInfoForGeModule = networkInfo;
    }

    public Network getHomeNetworkInfo() {
        return selectedNetworkInfoForGeModule;
    }

    public void setHomeNetworkPassword(String password) {
        // With no network selected, the password is dropped; otherwise it is written into the
        // stored Network object itself.
        if(selectedNetworkInfoForGeModule != null) {
            selectedNetworkInfoForGeModule.password = password;
        }
    }

    /**
     * Set the network list received from the GE module.
     * An extra "other" entry is appended at the end of the list.
     */
    public void setHomeNetworkList(NetworkList networkList) {
        ArrayList<WifiNetworkInfo> wifiList = new ArrayList<>();
        // Each Network keeps only its SSID and security mode. For example, two networks give a
        // list of three with the extra entry last, and an empty list gives one entry.
        for(Network network : networkList.networks) {
            wifiList.add(new WifiNetworkInfo(network.ssid, network.securityMode));
        }
        homeNetworkListFromGeModule = wifiList;
        homeNetworkListFromGeModule.add(new WifiNetworkInfo(getString(R.string.add_network_other),
                "Disabled"));
    }

    public ArrayList<WifiNetworkInfo> getHomeNetworkList() {
        return homeNetworkListFromGeModule;
    }

    public void setGeModuleZeroConfInfo(GeModuleZeroConfInfo networkInfo) {
        geModuleZeroconfInfo = networkInfo;
    }

    public GeModuleZeroConfInfo getGeModuleZeroConfInfo() {
        return geModuleZeroconfInfo;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setIsPhase0(boolean isPhase0) {
        this.isPhase0 = isPhase0;
    }

    public boolean getIsPhase0() {
        return isPhase0;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setSelectedGeModuleSsid(String selectedGeModuleSsid) {
        targetGeModuleSsid = selectedGeModuleSsid;
    }

    public String getSelectedGeModuleSsid() {
        return targetGeModuleSsid;
    }

    public void setCurrentCommunicationStep(String currentCommunicatingStep) {
        this.currentCommunicatingStep = currentCommunicatingStep;
    }

    public String getCurrentCommunicationStep() {
        return currentCommunicatingStep;
    }

    //----------------------------------------------------------------------------------------------
    // Fragment
    //----------------------------------------------------------------------------------------------

    /**
     * Change fragment in current activity
     */
    private void changeFragment(Fragment fragment) {
        // Every fragment passed in must implement ICommissioningFragment; a Disable tag leaves
        // both the display and currentFragment unchanged.
        String fragmentTag = ((ICommissioningFragment)fragment).getCommissioningTag();
        if("Disable".equals(fragmentTag)) {
            return;
        }
        currentFragment = fragment;

        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = false;
        try {
            // Flag 0 pops the entries above the tagged one and keeps that entry. The result is
            // true only if something was popped, so a step already on top gives false; an
            // exception is also treated as false.
            fragmentPopped = manager.popBackStackImmediate(fragmentTag, 0);
        } catch (Exception e) {

        }
        // A popped step is shown again as it was, so Back follows that step, as the fragment
        // passed in may be another instance with the same tag.
        if (fragmentPopped) {
            currentFragment = manager.findFragmentByTag(fragmentTag);
        }

        // A new transaction runs only if nothing was popped and no fragment holds the tag. For
        // example, asking again for the step on top pops nothing, finds it, and adds no duplicate.
        if (!fragmentPopped && manager.findFragmentByTag(fragmentTag) == null){
            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.fragment_container, fragment, fragmentTag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The back-stack entry is named by the tag so later popBackStackImmediate calls can
            // return to it.
            ft.addToBackStack(fragmentTag);
            ft.commit();
        }
    }

    public void changeFragmentByTag(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        // Returns to the tagged step only if it is on the back stack; otherwise nothing changes.
        // Back then follows the step shown.
        if (manager.popBackStackImmediate(tag, 0)) {
            currentFragment = manager.findFragmentByTag(tag);
        }
    }

    public void goNextFragment(Fragment fragment) {
        // A null step is ignored, so the current step stays shown.
        if(fragment != null) {
            changeFragment(fragment);
        }
    }

    /**
     * on back button, decide back to home activity or fragment
     */
    @Override
    public void onBackPressed() {

        // currentFragment must implement ICommissioningFragment; a non-null previous step is shown
        // through changeFragment, which pops back to it if it is on the stack.
        Fragment promptFragment = ((ICommissioningFragment)currentFragment).getPreviousStepFragment();
        if(promptFragment != null){
            changeFragment(promptFragment);
        } else  {
            // With no previous step, the activity finishes unless the step's back-stack tag is
            // Disable, in which case Back does nothing.
            String tag = ((CommissioningParentsFragment)currentFragment).getBackStackFragmentTag();
            if(!tag.equals("Disable")){
                finish();
            }
        }
    }

}
