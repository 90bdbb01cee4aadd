/*
 * Wires AuthorityDetailActivity's views and clicks. The constructor finds the five annotated views
 * by id under the decor view or a given root and assigns them into the activity's fields. It then
 * attaches a debouncing click listener to each of the three clickable ids, all forwarding to
 * onViewClick. unbind reverses this by nulling the fields and detaching the listeners, and it can
 * run only once.
 */
package com.ralvonia.handhelddoctorMini.ui.activity.secret;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class AuthorityDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Nulled in unbind, which also marks the binding as cleared.
	 */
	private AuthorityDetailActivity target;

	/**
	 * Clickable views are kept so unbind can remove their listeners.
	 */
	private View ensureSafetyView;

	private View privacyPolicyView;

	private View gotoSettingView;

	@UiThread
	public AuthorityDetailActivity_ViewBinding(AuthorityDetailActivity target) {
		// Uses the window's decor view as the root, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AuthorityDetailActivity_ViewBinding(final AuthorityDetailActivity target, View source) {
		this.target = target;

		View view;
		// Throws if the id is missing or the view has another type; the quoted text names the
		// field in that error.
		target.safetyArrowIV = Utils.findRequiredViewAsType(source, R.id.safetyArrowIV, "field 'safetyArrowIV'", ImageView.class);
		target.ensureSafetyTV = Utils.findRequiredViewAsType(source, R.id.ensureSafetyTV, "field 'ensureSafetyTV'", TextView.class);
		target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", ImageView.class);
		target.whyGetInfoTV = Utils.findRequiredViewAsType(source, R.id.whyGetInfoTV, "field 'whyGetInfoTV'", TextView.class);
		target.whyGetInfoDesTV = Utils.findRequiredViewAsType(source, R.id.whyGetInfoDesTV, "field 'whyGetInfoDesTV'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ensureSafetyLL, "method 'onViewClick'");
		ensureSafetyView = view;
		// DebouncingOnClickListener drops a click that follows another too closely, so a double
		// tap calls onViewClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.privacyPolicy, "method 'onViewClick'");
		privacyPolicyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.gotoSettingTV, "method 'onViewClick'");
		gotoSettingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		AuthorityDetailActivity target = this.target;
		// A second unbind throws instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.safetyArrowIV = null;
		target.ensureSafetyTV = null;
		target.logoIV = null;
		target.whyGetInfoTV = null;
		target.whyGetInfoDesTV = null;

		// Clearing the listeners stops the views from holding references to the activity.
		ensureSafetyView.setOnClickListener(null);
		ensureSafetyView = null;
		privacyPolicyView.setOnClickListener(null);
		privacyPolicyView = null;
		gotoSettingView.setOnClickListener(null);
		gotoSettingView = null;
	}
}
