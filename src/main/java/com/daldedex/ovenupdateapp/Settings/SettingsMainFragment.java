/*
 * Builds the root settings menu, where the About, General and Help rows each replace content_frame
 * with their own fragment and record the change on the back stack so Back comes back here. The
 * child screens switch the up arrow on, and onResume switches it off again because this screen
 * sits at the top of the settings stack. The cast to SettingsMainActivity means this fragment only
 * works inside that activity.
 */
package com.daldedex.ovenupdateapp.Settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.R;

public class SettingsMainFragment extends Fragment {
    private RelativeLayout manageAccount = null;
    private RelativeLayout about = null;
    private RelativeLayout general = null;
    private RelativeLayout help = null;
    private RelativeLayout signOut = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((SettingsMainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
        ((TextView) getActivity().findViewById(R.id.setting_title_bar)).setText(R.string.action_settings);

        // Each row listener creates a new fragment on every tap, so a child screen never keeps
        // state from an earlier visit.
        about = (RelativeLayout) view.findViewById(R.id.main_settings_about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new SettingsAboutFragment())
                        .addToBackStack(null)
                        .commit();
            }

        });

        general = (RelativeLayout) view.findViewById(R.id.main_settings_general);
        general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new SettingsGeneralFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        help = (RelativeLayout) view.findViewById(R.id.main_settings_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new SettingsHelpFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    /**
     * Runs on first show and again when the back stack pops a child screen, undoing the up arrow
     * that the child enabled in its own onCreateView.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((SettingsMainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
