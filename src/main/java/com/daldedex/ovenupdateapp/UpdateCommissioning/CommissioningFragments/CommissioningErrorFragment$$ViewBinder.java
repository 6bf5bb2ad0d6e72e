/*
 * Wires CommissioningErrorFragment's title, description and next-button views from its layout, and
 * clears them again. When ButterKnife.bind runs in the fragment's onCreateView, bind looks up each
 * required id and casts it into the matching package-private field. It also hooks the next button
 * to onClickNextButton. unbind nulls the same three fields so the fragment keeps no views after
 * release.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldedex.ovenupdateapp.R;

public class CommissioningErrorFragment$$ViewBinder<T extends CommissioningErrorFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commissioning_text_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.commissioning_text_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.commissioning_description, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, R.id.commissioning_description, "field 'textViewDescription'");
    // The button is looked up once for both the field and the click handler, so the error
    // description names both.
    view = finder.findRequiredView(source, R.id.commissioning_button_next, "field 'buttonNext' and method 'onClickNextButton'");
    target.buttonNext = finder.castView(view, R.id.commissioning_button_next, "field 'buttonNext'");
    // DebouncingOnClickListener filters out repeated taps in quick succession, so a fast double
    // tap does not call onClickNextButton twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickNextButton();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewDescription = null;
    target.buttonNext = null;
  }
}
