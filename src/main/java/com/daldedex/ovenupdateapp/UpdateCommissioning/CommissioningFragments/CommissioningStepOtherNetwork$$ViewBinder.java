/*
 * Connects the views of CommissioningStepOtherNetwork's layout to its fields, and routes taps on
 * the next button to onClickNext. Each view is looked up by id with findRequiredView, which fails
 * with the quoted field description when the view is missing, and castView then converts it to the
 * field's widget type. unbind nulls the same five fields.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldedex.ovenupdateapp.R;

public class CommissioningStepOtherNetwork$$ViewBinder<T extends CommissioningStepOtherNetwork> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The description names both the field and the method because this one view backs nextBtn and
    // also receives the click handler.
    view = finder.findRequiredView(source, R.id.commissioning_button_next, "field 'nextBtn' and method 'onClickNext'");
    target.nextBtn = finder.castView(view, R.id.commissioning_button_next, "field 'nextBtn'");
    // DebouncingOnClickListener drops taps that come right after one it has just handled, so a
    // fast double tap calls onClickNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.commissioning_othernetworkname, "field 'otherNetworkEditText'");
    target.otherNetworkEditText = finder.castView(view, R.id.commissioning_othernetworkname, "field 'otherNetworkEditText'");
    view = finder.findRequiredView(source, R.id.commissioning_otherpassword, "field 'apPassword'");
    target.apPassword = finder.castView(view, R.id.commissioning_otherpassword, "field 'apPassword'");
    view = finder.findRequiredView(source, R.id.commissioning_securitylist, "field 'securityList'");
    target.securityList = finder.castView(view, R.id.commissioning_securitylist, "field 'securityList'");
    view = finder.findRequiredView(source, R.id.commissioning_othernetwork_security, "field 'otherNetworkSpinner'");
    target.otherNetworkSpinner = finder.castView(view, R.id.commissioning_othernetwork_security, "field 'otherNetworkSpinner'");
  }

  /**
   * Only the field references are cleared; the click listener stays set on the button view itself.
   */
  @Override public void unbind(T target) {
    target.nextBtn = null;
    target.otherNetworkEditText = null;
    target.apPassword = null;
    target.securityList = null;
    target.otherNetworkSpinner = null;
  }
}
