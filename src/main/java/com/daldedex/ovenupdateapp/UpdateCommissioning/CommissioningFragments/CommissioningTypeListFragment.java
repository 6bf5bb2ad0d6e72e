/*
 * Shows a list of two appliance types; tapping one sets the next step's image and reset
 * description for that type, then asks the delegate to go to that step. The list of names is built
 * once in onCreate and backs both the adapter in onCreateView and the click handler's lookup by
 * position. The title, description, next step and navigation come from fields of the parent
 * fragment.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFactory;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.UpdateCommissioning.SelectList.ApplianceListAdapter;

import java.util.ArrayList;

public class CommissioningTypeListFragment extends CommissioningParentsFragment implements ICommissioningFragment {
    ArrayList<String> applianceList;
    @Bind(R.id.commissioning_text_title)
    TextView textViewTitle;

    @Bind(R.id.commissioning_description)
    TextView textViewDescription;

    @Bind(R.id.choose_appliance)
    ListView applianceTypeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the list exists before the adapter is built on it.
        applianceList = getAppliances();
    }

    // hard-coded list of supported appliance types
    private ArrayList<String> getAppliances() {
        ArrayList<String> list = new ArrayList<String>();

        list.add("Wall Oven (Knob)");
        list.add("Wall Oven (Touch Pad)");

        return list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.commissioning_typelist_fragment, container, false);
        ButterKnife.bind(this, view);

        // The text comes from resourceInfo rather than from the layout.
        textViewTitle.setText(resourceInfo.title);
        textViewDescription.setText(resourceInfo.description);

        ApplianceListAdapter adapterApplianceList = new ApplianceListAdapter(getActivity(), applianceList);
        applianceTypeList.setAdapter(adapterApplianceList);
        applianceTypeList.setOnItemClickListener(new ListViewClick());

        return view;
    }

    @Override
    public Fragment getPreviousStepFragment() {
        return previousFragment;
    }

    @Override
    public String getCommissioningTag() {
        return fragmentTag;
    }

    public class ListViewClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter was built on this same list, so the tapped position indexes it directly;
            // for example position 1 gives "Wall Oven (Touch Pad)".
            String selectedAppliance = applianceList.get(position);
            // The cases must match the strings in getAppliances exactly; any other string falls to
            // default, and the next step is still shown without changes.
            switch(selectedAppliance) {
                case "Wall Oven (Knob)":
                    // Knob Oven images & text
                    ((CommissioningBaseFragment) nextFragment).setImage(R.drawable.img_commissioning_c3_knob_ani_5_1);
                    ((CommissioningBaseFragment) nextFragment).setTextViewDescription(CommissioningFactory.getInstance().getResetSpannableString("Wall Oven (Knob)"));
                    break;
                case "Wall Oven (Touch Pad)":
                    ((CommissioningBaseFragment) nextFragment).setImage(R.drawable.img_commissioning_c6_3_touch_error);
                    ((CommissioningBaseFragment) nextFragment).setTextViewDescription(CommissioningFactory.getInstance().getResetSpannableString("Wall Oven (Touch Pad)"));
                    break;
                default:
                    break;
            }
            // Navigation happens for every tapped row, after the next step has been set up.
            delegate.goNextFragment(nextFragment);
        }
    }
}
