/*
 * Runs SettingsMainActivity in Robolectric, moves between its pages by clicking rows and menu
 * items, and reads the title bar and page fields. Each page change is a fragment transaction, so
 * every click is followed by idling the main looper before anything is read.
 */
package com.daldedex.ovenupdateapp.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.R;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Settings screen: its list, the About, General and Help pages, Up, Back and close. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit makes a new test object for each test method, so each test starts on a fresh Settings
     * list.
     */
    private SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();

    private void open(int rowId) {
        activity.findViewById(rowId).performClick();
        // The click only schedules the page change; idling commits it so the new page's views
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionTheWifiAddressAndTheBuildDateAndUpReturnsToTheList() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifiInfo);
        assertEquals("Settings", text(R.id.setting_title_bar));

        open(R.id.main_settings_about);
        assertEquals("About", text(R.id.setting_title_bar));
        assertEquals("1.0", text(R.id.app_version_value));
        assertEquals("127.0.0.1", text(R.id.ip_address_value));
        assertTrue(text(R.id.build_date_value).endsWith("2017"));

        // Up goes through onOptionsItemSelected to onBackPressed, which must return to the list
        // with its rows on screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", text(R.id.setting_title_bar));
        assertTrue(activity.findViewById(R.id.main_settings_about).isShown());
    }

    @Test
    public void generalOpensEachLinkAndTheAttributionsPage() {
        open(R.id.main_settings_general);
        assertEquals("General", text(R.id.setting_title_bar));
        int[] links = {R.id.setting_general_ge_appliance_policy, R.id.setting_general_connected_data_policy,
                R.id.setting_general_end_user_license_agreement, R.id.setting_general_geappliances_com};
        String[] addresses = {"http://www.oven-vendor.example/privacy/privacy_policy.htm",
                "http://www.oven-vendor.example/privacy/privacy_policy_connected.htm",
                "http://www.oven-vendor.example/home-energy-manager/end-user-license-agreement.htm",
                "http://m.oven-vendor.example"};
        // getNextStartedActivity returns and removes the oldest started intent, so each click is
        // matched with its own address, in order.
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }

        open(R.id.setting_general_open_source_attributions);
        assertEquals("Open source attributions", text(R.id.setting_title_bar));
        // Back from the attributions page must land on General, not on the list.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("General", text(R.id.setting_title_bar));
    }

    @Test
    public void helpOpensAndBackReturnsToTheList() {
        open(R.id.main_settings_help);
        assertEquals("Help", text(R.id.setting_title_bar));
        // Back from Help must return to the list, with the title set back to Settings.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", text(R.id.setting_title_bar));
    }

    @Test
    public void closeClosesSettings() {
        // The close item finishes the whole activity at once instead of stepping back through
        // pages.
        shadowOf(activity).clickMenuItem(R.id.close);
        assertTrue(activity.isFinishing());
    }
}
