/*
 * Binds the six row views of a ManagePatientRecordAdapter.ViewHolder by id from the row root, and
 * nulls them in unbind. It follows the choose-patient binding except that no defaultTV is looked
 * up, because this holder has no such field. unbind works once: the holder reference is cleared
 * first, so a second call throws.
 */
package com.ralvonia.handhelddoctorMini.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class ManagePatientRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ManagePatientRecordAdapter.ViewHolder holder;

    @UiThread
    public ManagePatientRecordAdapter$ViewHolder_ViewBinding(ManagePatientRecordAdapter.ViewHolder holder,
                                                             View source) {
        this.holder = holder;

        // Each lookup throws if the id is missing or the view is not of the given class, and the
        // quoted field name labels that error.
        holder.patientNameTV = Utils.findRequiredViewAsType(source, 2131296863, "field 'patientNameTV'", TextView.class);
        holder.patientSexAndAgeTV = Utils.findRequiredViewAsType(source, 2131296864, "field 'patientSexAndAgeTV'", TextView.class);
        holder.relationshipTV = Utils.findRequiredViewAsType(source, 2131296927, "field 'relationshipTV'", TextView.class);

        holder.defaultPatientIV = Utils.findRequiredViewAsType(source, R.id.defaultPatientIV, "field 'defaultPatientIV'", ImageView.class);
        holder.defaultPatientTV = Utils.findRequiredViewAsType(source, R.id.defaultPatientTV, "field 'defaultPatientTV'", TextView.class);

        holder.editRecordTV = Utils.findRequiredViewAsType(source, R.id.editRecordTV, "field 'editRecordTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManagePatientRecordAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulled before the fields so the guard above trips on any later call.
        this.holder = null;

        holder.patientNameTV = null;
        holder.patientSexAndAgeTV = null;
        holder.relationshipTV = null;
        holder.defaultPatientIV = null;
        holder.defaultPatientTV = null;
        holder.editRecordTV = null;
    }
}
