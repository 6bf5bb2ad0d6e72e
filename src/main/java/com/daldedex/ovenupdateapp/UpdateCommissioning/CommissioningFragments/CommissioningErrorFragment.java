/*
 * Shows a commissioning error screen whose title and text come from resourceInfo, with one button
 * that leads either to a done popup or to the next step. A caller first runs setErrorMode, which
 * picks the resources for an error category and builds a CommissioningBaseFragment as
 * nextFragment, set up with the given tag. onCreateView may run only after that, since it reads
 * resourceInfo and fragmentTag. The button label set in onCreateView later decides which path
 * onClickNextButton takes.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldedex.ovenupdateapp.OvenUpdateAppApplication;
import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningStepResourceInfo;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;
import com.daldedex.ovenupdateapp.ViewUtility.PopupWithOneButton;

/**
 * to display the common ui and some information onscreen
 */
public class CommissioningErrorFragment extends CommissioningParentsFragment implements ICommissioningFragment
{
    @Bind(R.id.commissioning_text_title)
    TextView textViewTitle;

    @Bind(R.id.commissioning_description)
    TextView textViewDescription;

    @Bind(R.id.commissioning_button_next)
    Button buttonNext;

    /**
     * function of the initialization of the Error fragment UI, use CommissioningStepResourceInfo to receive the resources shown on the ui
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commissioning_error_fragment, container, false);
        ButterKnife.bind(this, view);

        // show the ui by the given res id
        textViewTitle.setText(resourceInfo.title);
        textViewDescription.setText(resourceInfo.description);

        // fragmentTag must be non-null here or equals throws. With the tag "C9" the label becomes
        // the done text, which onClickNextButton later matches.
        if(fragmentTag.equals("C9")){
            buttonNext.setText(getString(R.string.done_button_text));
        }

        return view;
    }

    /***
     * the error fragment returns itself as the previous step, so going back stays on this screen
     */
    @Override
    public Fragment getPreviousStepFragment() {
        return this;
    }

    /**
     * shows the done popup when the button reads "done", otherwise goes to the next fragment
     */
    @OnClick(R.id.commissioning_button_next)
    public void onClickNextButton()
    {
        // The label is compared with the done string ignoring case, so a label shown in upper case
        // still counts. Any other label, including the layout's own, goes to nextFragment through
        // the delegate.
        if( buttonNext.getText().toString().equalsIgnoreCase(getString(R.string.done_button_text))){
            // No button callback is passed, so nothing here moves the flow on after the popup is
            // shown.
            PopupWithOneButton popupWithOneButton = new PopupWithOneButton(delegate, getString(R.string.information_title), getString(R.string.down_info_context),
                    getString(R.string.ok), null);
            popupWithOneButton.show();
        }else{
            delegate.goNextFragment(nextFragment);
        }

    }

    @Override
    public String getCommissioningTag() {
        return this.fragmentTag;
    }

    /**
     * function of the set init information by the error mode, Map the id with the content and title
     */
    public void setErrorMode(String errorModeCategory, String nextFragmentTag)
    {
        // The tag is fixed to "Simeple_screen" whatever the category, so a screen set up here
        // never takes the "C9" done branch in onCreateView.
        fragmentTag = "Simeple_screen";

        // A switch on a String throws NullPointerException for a null category. An unknown
        // category matches no case and leaves resourceInfo as it was.
        switch (errorModeCategory) {

            case "errorModeCannotFindAppliance":
                resourceInfo = new CommissioningStepResourceInfo(OvenUpdateAppApplication.getInstance().getString(R.string.error_title), -1, new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.error_cannot_find_appliance_contents)));
                nextFragment = new CommissioningConnectingFragment();
                break;

            case "errorModeCannotFindAvailableUpdate":
                resourceInfo = new CommissioningStepResourceInfo(OvenUpdateAppApplication.getInstance().getString(R.string.error_title), -1, new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.error_cannot_find_available_update_contents)));
                break;

            case "errorModeCannotConenctHomeNetwork":
                resourceInfo = new CommissioningStepResourceInfo(OvenUpdateAppApplication.getInstance().getString(R.string.error_title), -1, new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.error_cannot_connect_home_network_contents)));
                break;

            case "errorModeUpdateFail":
                resourceInfo = new CommissioningStepResourceInfo(OvenUpdateAppApplication.getInstance().getString(R.string.error_title), -1, new SpannableString(OvenUpdateAppApplication.getInstance().getString(R.string.error_update_failed_contents)));
                break;

        }

        // Whatever the cases chose, nextFragment ends up as a fresh CommissioningBaseFragment set
        // up with nextFragmentTag and this fragment's delegate. The delegate is read at call time,
        // so it must already be assigned.
        nextFragment = new CommissioningBaseFragment();

        ((CommissioningParentsFragment)nextFragment).setInitialization(delegate,null, null, nextFragmentTag, null);
    }
}
