/*
 * Fills the About settings screen with the app's version name, the device's current Wi-Fi IPv4
 * address and a fixed build date, and sets the host activity's title bar and up arrow.
 * onCreateView gets the two helper strings from getLocalIpAddress and getBuildDate, and
 * onCreateOptionsMenu then hides the shared close item.
 */
package com.daldedex.ovenupdateapp.Settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsAboutFragment extends Fragment {
    private TextView text = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);
        ((TextView) getActivity().findViewById(R.id.setting_title_bar)).setText(R.string.settings_about);
        // Without this the framework never calls onCreateOptionsMenu below, so the close item
        // would stay visible.
        setHasOptionsMenu(true);

        String version = "";
        String ipAddress = "";
        String buildDate = "";
        // All three values are set inside the try, so if the package lookup fails none of the
        // three text views is filled in.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionName;
            TextView text = (TextView) view.findViewById(R.id.app_version_value);
            text.setText(version);

            ipAddress = getLocalIpAddress();
            text = (TextView) view.findViewById(R.id.ip_address_value);
            text.setText(ipAddress);

            buildDate = getBuildDate();
            text = (TextView) view.findViewById(R.id.build_date_value);
            text.setText(buildDate);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return view;
    }

    /**
     * Builds the dotted address one byte at a time from the low end, so 0x0101A8C0 gives
     * 192.168.1.1. The & 0xff after each shift drops sign bits, so octets above 127 still print
     * correctly. A value of 0 leaves the default 0.0.0.0.
     */
    @SuppressLint("DefaultLocale")
    private String getLocalIpAddress() {
        String currentIpAddress = "0.0.0.0";
        Context applicationContext = getActivity().getApplicationContext();
        WifiManager wManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo  = wManager.getConnectionInfo();
        int ipAddress = wInfo.getIpAddress();
        if (ipAddress != 0){
            // the address is stored with its first octet in the lowest byte
            currentIpAddress = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        }
        return currentIpAddress;
    }

    /**
     * Formats a fixed millisecond value, so the result is the same on every run: abbreviated
     * month, unpadded day and four-digit year in the default locale. If formatting throws, an
     * empty string is returned.
     */
    @SuppressLint("SimpleDateFormat")
    private String getBuildDate() {
        String strBuildDate = "";
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d yyyy");
            // build timestamp in milliseconds since the epoch
            strBuildDate = sdf.format(new Date(1510015451394L));
        }
        catch ( Exception e )
        {
        }
        return strBuildDate;
    }

    /**
     * The activity's menu must already hold a close item; otherwise findItem returns null and
     * setVisible throws.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem item = menu.findItem(R.id.close);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
