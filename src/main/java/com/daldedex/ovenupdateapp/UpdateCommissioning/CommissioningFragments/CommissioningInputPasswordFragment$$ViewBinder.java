/*
 * Binds the password screen's title, description, password field and Next button to the fragment's
 * fields. It also routes taps on the button to onClickConnectButton, and unbind clears the same
 * four fields. ButterKnife.bind uses this class for the fragment.
 */
package com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningFragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daldedex.ovenupdateapp.R;

public class CommissioningInputPasswordFragment$$ViewBinder<T extends CommissioningInputPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so each of
    // these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.commissioning_text_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.commissioning_text_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.commissioning_text_content, "field 'textViewContent'");
    target.textViewContent = finder.castView(view, R.id.commissioning_text_content, "field 'textViewContent'");
    view = finder.findRequiredView(source, R.id.commissioning_button_next, "field 'buttonNext' and method 'onClickConnectButton'");
    target.buttonNext = finder.castView(view, R.id.commissioning_button_next, "field 'buttonNext'");
    // The debouncing listener drops repeat taps that arrive in quick succession before the
    // fragment's handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickConnectButton();
      }
    });
    view = finder.findRequiredView(source, R.id.commissioning_ap_password_input, "field 'passwordInput'");
    target.passwordInput = finder.castView(view, R.id.commissioning_ap_password_input, "field 'passwordInput'");
  }

  /**
   * Clearing the fields lets the destroyed views be released; the click listener set in bind stays
   * on the view itself.
   */
  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewContent = null;
    target.buttonNext = null;
    target.passwordInput = null;
  }
}
