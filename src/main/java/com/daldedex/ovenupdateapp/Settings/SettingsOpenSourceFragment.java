/*
 * Inflates the attributions layout and, as it does so, turns the host's bar into a sub-page bar:
 * the Up arrow goes on, the title text is set and the close item is hidden.
 */
package com.daldedex.ovenupdateapp.Settings;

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

/**
 * Static page of the open-source attributions, opened from the General page.
 */
public class SettingsOpenSourceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) getActivity().findViewById(R.id.setting_title_bar)).setText(R.string.settings_open_source);
        // Without this, the fragment's onCreateOptionsMenu is never called and the close item
        // would stay visible.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_settings_open_source, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The fragment's menu callback runs after the activity's, so the close item that
        // menu_settings inflated is already there to find.
        MenuItem item = menu.findItem(R.id.close);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
