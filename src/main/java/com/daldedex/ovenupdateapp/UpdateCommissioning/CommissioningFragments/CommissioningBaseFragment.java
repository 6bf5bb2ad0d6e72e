/*
 * Shows one commissioning step as a title, an optional circled image, a description and a Next
 * button, all read from the inherited resourceInfo each time the view is created. Next hands the
 * inherited nextFragment to the delegate, and the host's Back handling asks for previousFragment.
 * setImage and setTextViewDescription only change resourceInfo, so they affect views created after
 * the call.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldedex.ovenupdateapp.R;
import com.daldedex.ovenupdateapp.UpdateCommissioning.Interface.ICommissioningFragment;

/** This fragment is used to display the format with title, image, description, and one button at
 *  the bottom.
 */

public class CommissioningBaseFragment extends CommissioningParentsFragment implements ICommissioningFragment {

    @Bind(R.id.commissioning_text_title)
    TextView textViewTitle;
    @Bind(R.id.commissioning_circle_frame)
    FrameLayout circleFrame;
    @Bind(R.id.commissioning_circle_image)
    ImageView imageViewCircle;
    @Bind(R.id.commissioning_description)
    TextView textViewDescription;
    @Bind(R.id.commissioning_button_next)
    Button buttonNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commissioning_onebutton, container, false);
        ButterKnife.bind(this, view);

        textViewTitle.setText(resourceInfo.title);
        textViewDescription.setText(resourceInfo.description);

        // -1 means no image: the whole circle frame is removed from the layout with GONE rather
        // than left as an empty circle.
        if(resourceInfo.image == -1) {
            circleFrame.setVisibility(View.GONE);
        } else {
            circleFrame.setVisibility(View.VISIBLE);
            imageViewCircle.setImageResource(resourceInfo.image);
        }

        setFoursquare(circleFrame);

        return view;
    }

    @Override
    public String getCommissioningTag() {
        return fragmentTag;
    }

    @OnClick(R.id.commissioning_button_next)
    public void onClickNext() {
        // Disabling first keeps a second tap from asking the delegate to advance again while the
        // step is changing.
        buttonNext.setEnabled(false);
        delegate.goNextFragment(nextFragment);
    }

    @Nullable
    @Override
    public Fragment getPreviousStepFragment() {
        // CommissioningMainActivity.onBackPressed shows this step when it is non-null; null lets
        // the activity finish instead.
        return previousFragment;
    }

    //----------------------------------------------------------------------------------------------
    //          * public methods
    //----------------------------------------------------------------------------------------------

    public void setImage(int resourceImage) {
        // resourceInfo is read only in onCreateView, so set the image before the view is created;
        // -1 hides the image frame.
        resourceInfo.image = resourceImage;
    }

    public void setTextViewDescription(SpannableString spannableString) {
        resourceInfo.description = spannableString;
    }
}
