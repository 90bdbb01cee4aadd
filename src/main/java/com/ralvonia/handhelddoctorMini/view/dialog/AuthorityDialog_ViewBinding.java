/*
 * Connects an AuthorityDialog to its layout views. The constructor looks up the title, the content
 * and both buttons, writes them into the dialog's package-private fields, and wires each button to
 * the dialog's onClick through a debouncing listener. unbind reverses this by nulling the dialog's
 * fields and removing both listeners. It may run only once, and a second call throws
 * IllegalStateException.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class AuthorityDialog_ViewBinding implements Unbinder {
  private AuthorityDialog target;

  private View cancelView;
  private View okView;

  @UiThread
  public AuthorityDialog_ViewBinding(AuthorityDialog target) {
    // The one-argument form searches the dialog window's decor view, so the dialog content must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorityDialog_ViewBinding(final AuthorityDialog target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.contentTV, "field 'contentTV'", TextView.class);

    // Each button is kept as a plain View so unbind can later clear its listener, and it is also
    // cast into the dialog's typed Button field.
    View cancelView = Utils.findRequiredView(source, R.id.cancelBT, "field 'cancelBT' and method 'onClick'");
    target.cancelBT = Utils.castView(cancelView, R.id.cancelBT, "field 'cancelBT'", Button.class);
    this.cancelView = cancelView;
    // The debouncing listener swallows taps that arrive in quick succession, so one double tap
    // does not run onClick twice.
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });

    View okView = Utils.findRequiredView(source, R.id.okBT, "field 'okBT' and method 'onClick'");
    target.okBT = Utils.castView(okView, R.id.okBT, "field 'okBT'", Button.class);
    this.okView = okView;
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorityDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before anything else is what makes a repeated unbind reach the exception
    // above.
    this.target = null;

    target.titleTV = null;
    target.contentTV = null;
    target.cancelBT = null;
    target.okBT = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
