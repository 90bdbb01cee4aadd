/*
 * Binds SystemAuthorityActivity's RecyclerView field from the decor view or a given root, and
 * clears it in unbind, which throws if called twice.
 */
package com.ralvonia.handhelddoctorMini.ui.activity.secret;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class SystemAuthorityActivity_ViewBinding implements Unbinder {
	private SystemAuthorityActivity target;

	@UiThread
	public SystemAuthorityActivity_ViewBinding(SystemAuthorityActivity target) {
		// Takes the decor view as the root, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SystemAuthorityActivity_ViewBinding(SystemAuthorityActivity target, View source) {
		this.target = target;

		// Throws if authorityRV is missing from the layout or is not a RecyclerView.
		target.authorityRV = Utils.findRequiredViewAsType(source, R.id.authorityRV, "field 'authorityRV'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		SystemAuthorityActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.authorityRV = null;
	}
}
