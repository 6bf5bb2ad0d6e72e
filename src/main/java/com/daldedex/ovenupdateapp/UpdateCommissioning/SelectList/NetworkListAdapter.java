/*
 * Rows come from getView, which reuses a recycled row when the list hands one back and reads its
 * child views from a holder kept in the row's tag instead of looking them up again.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.SelectList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldedex.ovenupdateapp.CommonFrame.dataModel.WifiNetworkInfo;
import com.daldedex.ovenupdateapp.R;

import java.util.ArrayList;

/**
 * Adapter for a single-choice list of networks. Each row shows the SSID and a check box that
 * follows the network's selected flag.
 */
public class NetworkListAdapter extends ArrayAdapter<WifiNetworkInfo>
{
    private ArrayList<WifiNetworkInfo> list = null;
    private Activity context = null;

    public NetworkListAdapter(Activity context, ArrayList<WifiNetworkInfo> list)
    {
        super(context, R.layout.adapter_selectable_item, list);
        this.context = context;
        // The same list is given to ArrayAdapter, so getCount and list.get below see the same
        // items; a changed selected flag shows once the row is drawn again.
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if ( view == null )
        {
            // Inflated with no parent, so the layout parameters on the XML root are dropped.
            view = context.getLayoutInflater().inflate(R.layout.adapter_selectable_item, null);

            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.label);
            holder.checkBox = (CheckBox) view.findViewById(R.id.selected);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        WifiNetworkInfo network = list.get(position);
        holder.text.setText(network.getSsid());
        // Both text and check state are set on every call, so a recycled row never keeps the
        // previous network's tick.
        holder.checkBox.setChecked(network.isSelected());
        return view;
    }

    private class ViewHolder
    {
        protected TextView text;
        protected CheckBox checkBox;
    }
}
