/*
 * Connects a CommissioningConnectGeFragment to the title, image frame, image, description and Next
 * button of its layout, and sends Next taps to onClickNext. bind fills the five fragment fields
 * from views found by id, and unbind sets the same five fields back to null.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldedex.ovenupdateapp.R;

public class CommissioningConnectGeFragment$$ViewBinder<T extends CommissioningConnectGeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail with the given description, so the connect step can
   * only bind a layout that has all five views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commissioning_circle_frame, "field 'circleFrame'");
    target.circleFrame = finder.castView(view, R.id.commissioning_circle_frame, "field 'circleFrame'");
    view = finder.findRequiredView(source, R.id.commissioning_text_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.commissioning_text_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.commissioning_circle_image, "field 'imageViewCircle'");
    target.imageViewCircle = finder.castView(view, R.id.commissioning_circle_image, "field 'imageViewCircle'");
    view = finder.findRequiredView(source, R.id.commissioning_description, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, R.id.commissioning_description, "field 'textViewDescription'");
    view = finder.findRequiredView(source, R.id.commissioning_button_next, "field 'buttonNext' and method 'onClickNext'");
    target.buttonNext = finder.castView(view, R.id.commissioning_button_next, "field 'buttonNext'");
    // Repeated taps are ignored until the debouncing listener re-enables itself on the main
    // thread, so one burst of taps starts the request chain in onClickNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickNext();
      }
    });
  }

  /**
   * Drops the references to the old views so the fragment does not keep a discarded layout alive.
   */
  @Override public void unbind(T target) {
    target.circleFrame = null;
    target.textViewTitle = null;
    target.imageViewCircle = null;
    target.textViewDescription = null;
    target.buttonNext = null;
  }
}
