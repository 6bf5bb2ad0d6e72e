/*
 * Renders a list of appliance label strings as selectable rows, each showing the label and, for
 * the two wall-oven types, an info icon. Rows are recycled through a view holder kept as the row's
 * tag. Tapping the icon opens a dialog with an explanatory layout for that oven type. The list
 * passed to the constructor is the same list handed to the ArrayAdapter base, so getView reads the
 * entries that the base class counts.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.SelectList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Define.ApplianceType;

import java.util.ArrayList;

public class ApplianceListAdapter extends ArrayAdapter<String>
{
    private ArrayList<String> list = null;
    private Activity context = null;

    public ApplianceListAdapter(Activity context, ArrayList<String> list)
    {
        super(context, R.layout.adapter_selectable_item, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled view already carries one as
        // its plain tag.
        if ( view == null )
        {
            view = context.getLayoutInflater().inflate(R.layout.adapter_selectable_item, null);

            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.label);
            holder.infoImage = (ImageView)view.findViewById(R.id.info);
            view.setTag(holder);
            // The label view is also stored under the R.id.label key, separate from the plain tag
            // slot that holds the holder and is read back below.
            view.setTag(R.id.label, holder.text);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        final String appliance = list.get(position);
        // A switch on a String compares with equals, so only entries exactly equal to the
        // wall-oven labels show the icon.
        switch (appliance)
        {
            case ApplianceType.WallOvenKnob:
            case ApplianceType.WallOvenTouch:
                holder.infoImage.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind, so a recycled row's icon opens the
                // dialog for its current entry rather than an earlier one.
                holder.infoImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showExplainDialog(appliance);
                    }
                });
                break;
            default:
                // Hiding the icon here matters for recycled rows, which may still show the icon
                // from a wall-oven entry they displayed before.
                holder.infoImage.setVisibility(View.GONE);
                break;
        }
        holder.text.setText(appliance);
        return view;
    }

    /**
     * Any label other than the two wall-oven types falls through without showing a dialog.
     */
    private void showExplainDialog(String appliance)
    {
        switch (appliance)
        {
            case ApplianceType.WallOvenKnob:
                MaterialDialog imageWallOvenKnob = new MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_explain_knob, true)
                        .positiveText(android.R.string.ok)
                        .build();
                imageWallOvenKnob.show();
                break;
            case ApplianceType.WallOvenTouch:
                MaterialDialog imageWallOvenTouch = new MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_explain_touch, true)
                        .positiveText(android.R.string.ok)
                        .build();
                imageWallOvenTouch.show();
                break;
        }
    }

    private class ViewHolder
    {
        protected ImageView infoImage;
        protected TextView text;
    }
}
