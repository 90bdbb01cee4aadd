/*
 * Butter Knife binder for MiVisitingPersonActivity. The constructor finds the name and ID-number
 * EditText views in the given root and assigns them to the activity's fields. unbind sets both
 * fields back to null and may run only once.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvonia.handhelddoctorMini.R;

public class MiVisitingPersonActivity_ViewBinding implements Unbinder {
    private MiVisitingPersonActivity target;

    @UiThread
    public MiVisitingPersonActivity_ViewBinding(MiVisitingPersonActivity target) {
        // Binds against the window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MiVisitingPersonActivity_ViewBinding(final MiVisitingPersonActivity target, View source) {
        this.target = target;

        // Throws if either id is missing or is not an EditText.
        target.etNamePersonal = Utils.findRequiredViewAsType(source, R.id.personalNameET, "field 'etNamePersonal'", EditText.class);
        target.idNumET = Utils.findRequiredViewAsType(source, R.id.idNumET, "field 'idNumET'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MiVisitingPersonActivity target = this.target;
        // A second unbind throws, because the target was set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etNamePersonal = null;
        target.idNumET = null;
    }
}
