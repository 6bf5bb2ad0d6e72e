/*
 * Connects the title, description and appliance list views of CommissioningTypeListFragment's
 * layout to its fields by id. findRequiredView fails with the quoted field description when a view
 * is missing. unbind nulls the same three fields.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldedex.ovenupdateapp.R;

public class CommissioningTypeListFragment$$ViewBinder<T extends CommissioningTypeListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.commissioning_text_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.commissioning_text_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.commissioning_description, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, R.id.commissioning_description, "field 'textViewDescription'");
    view = finder.findRequiredView(source, R.id.choose_appliance, "field 'applianceTypeList'");
    target.applianceTypeList = finder.castView(view, R.id.choose_appliance, "field 'applianceTypeList'");
  }

  /**
   * Clears only the field references; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewDescription = null;
    target.applianceTypeList = null;
  }
}
