/*
 * Connects CommissioningHomeNetworkListFragment to its title, help-question text, network list and
 * refresh button, and disconnects them again. bind runs through ButterKnife.bind in the fragment's
 * onCreateView. It looks up each id as a required view and casts it into the matching
 * package-private field. It also hooks a debouncing click listener on the refresh button that
 * calls onClickCommissioningRefresh. unbind nulls all four fields so no view stays referenced
 * after the binding is released.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldedex.ovenupdateapp.R;

public class CommissioningHomeNetworkListFragment$$ViewBinder<T extends CommissioningHomeNetworkListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commissioning_text_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.commissioning_text_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.commissioning_question, "field 'textViewCommissioningQuestion'");
    target.textViewCommissioningQuestion = finder.castView(view, R.id.commissioning_question, "field 'textViewCommissioningQuestion'");
    view = finder.findRequiredView(source, R.id.commissioning_list, "field 'homeNetListView'");
    target.homeNetListView = finder.castView(view, R.id.commissioning_list, "field 'homeNetListView'");
    // If any of these ids is missing from the layout, findRequiredView fails instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.commissioning_button_refresh, "field 'buttonRefresh' and method 'onClickCommissioningRefresh'");
    target.buttonRefresh = finder.castView(view, R.id.commissioning_button_refresh, "field 'buttonRefresh'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickCommissioningRefresh();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewCommissioningQuestion = null;
    target.homeNetListView = null;
    target.buttonRefresh = null;
  }
}
