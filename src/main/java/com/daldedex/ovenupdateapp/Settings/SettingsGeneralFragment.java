/*
 * Shows the General settings screen, where four rows each open a fixed web page through an
 * ACTION_VIEW intent and a fifth row swaps in the open-source attributions screen. All click
 * listeners are wired in onCreateView on the freshly inflated view, while the title bar, up arrow
 * and hidden close item follow the same pattern as the other settings screens.
 */
package com.daldedex.ovenupdateapp.Settings;

import android.content.Intent;
import android.net.Uri;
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

public class SettingsGeneralFragment extends Fragment {
    /**
     * Fixed page addresses used by the row listeners below; each is parsed with Uri.parse only
     * when its row is tapped.
     */
    private final String GE_APPLIANCES_PRIVACY_URL = "http://www.oven-vendor.example/privacy/privacy_policy.htm";
    private final String CONNECTED_DATA_PRIVACY_URL = "http://www.oven-vendor.example/privacy/privacy_policy_connected.htm";
    private final String END_USER_LICENSE_AGREEMENT = "http://www.oven-vendor.example/home-energy-manager/end-user-license-agreement.htm";
    private final String GE_APPLIANCES_COM = "http://m.oven-vendor.example";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) getActivity().findViewById(R.id.setting_title_bar)).setText(R.string.settings_general);
        // Needed so that onCreateOptionsMenu is called and the close item gets hidden.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_general, container, false);

        // Each of these four listeners builds a fresh view intent from one constant, so a row maps
        // to exactly one page and nothing is kept between taps.
        view.findViewById(R.id.setting_general_ge_appliance_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(GE_APPLIANCES_PRIVACY_URL);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(browserIntent);
            }
        });

        view.findViewById(R.id.setting_general_connected_data_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(CONNECTED_DATA_PRIVACY_URL);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(browserIntent);
            }
        });

        view.findViewById(R.id.setting_general_end_user_license_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(END_USER_LICENSE_AGREEMENT);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(browserIntent);
            }
        });

        view.findViewById(R.id.setting_general_geappliances_com).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse(GE_APPLIANCES_COM);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(browserIntent);
            }
        });

        // Replaces the whole content_frame rather than adding on top, and puts the change on the
        // back stack so Back returns to this General screen.
        view.findViewById(R.id.setting_general_open_source_attributions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new SettingsOpenSourceFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Assumes the activity menu has already been inflated with a close item; a missing item
        // gives null here and the next line throws.
        MenuItem item = menu.findItem(R.id.close);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
