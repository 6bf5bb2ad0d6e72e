/*
 * Binds the six progress, check-image and text views of the connecting screen to the fragment's
 * fields by resource id, then clears them again. bind looks up each view with findRequiredView and
 * casts it to the field's type. The quoted field name is used in the error when the id is missing.
 * unbind nulls the same six fields, so the fragment holds no views afterwards.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;

import butterknife.ButterKnife;

import com.daldedex.ovenupdateapp.R;

public class CommissioningConnectingFragment$$ViewBinder<T extends CommissioningConnectingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_step1, "field 'progressStep1'");
    target.progressStep1 = finder.castView(view, R.id.progress_step1, "field 'progressStep1'");
    view = finder.findRequiredView(source, R.id.progress_step2, "field 'progressStep2'");
    target.progressStep2 = finder.castView(view, R.id.progress_step2, "field 'progressStep2'");
    view = finder.findRequiredView(source, R.id.img_step1, "field 'imageFinishStep1'");
    target.imageFinishStep1 = finder.castView(view, R.id.img_step1, "field 'imageFinishStep1'");
    view = finder.findRequiredView(source, R.id.img_step2, "field 'imageFinishStep2'");
    target.imageFinishStep2 = finder.castView(view, R.id.img_step2, "field 'imageFinishStep2'");
    view = finder.findRequiredView(source, R.id.commissioning_text_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.commissioning_text_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.connecting_content, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, R.id.connecting_content, "field 'textViewDescription'");
  }

  /**
   * Must mirror bind: a field bound there and left out here would keep its view after unbind.
   */
  @Override
  public void unbind(T target) {
    target.progressStep1 = null;
    target.progressStep2 = null;
    target.imageFinishStep1 = null;
    target.imageFinishStep2 = null;
    target.textViewTitle = null;
    target.textViewDescription = null;
  }
}
