/*
 * Looks up each view of a patient-choice row by resource id and stores it in the matching field of
 * a ChoosePatientRecordAdapter.ViewHolder, then clears those fields again in unbind. The
 * constructor runs on the UI thread against the row's root view and keeps the holder so that
 * unbind can reach it later. unbind works only once: it drops the saved holder before clearing the
 * fields, so a second call finds null and throws.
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

public class ChoosePatientRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChoosePatientRecordAdapter.ViewHolder holder;

    @UiThread
    public ChoosePatientRecordAdapter$ViewHolder_ViewBinding(ChoosePatientRecordAdapter.ViewHolder holder,
                                                             View source) {
        this.holder = holder;

        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class, and the quoted field name labels that error. These four lookups use literal
        // ids while the rest use R.id constants.
        holder.patientNameTV = Utils.findRequiredViewAsType(source, 2131296863, "field 'patientNameTV'", TextView.class);
        holder.patientSexAndAgeTV = Utils.findRequiredViewAsType(source, 2131296864, "field 'patientSexAndAgeTV'", TextView.class);
        holder.relationshipTV = Utils.findRequiredViewAsType(source, 2131296927, "field 'relationshipTV'", TextView.class);
        holder.defaultTV = Utils.findRequiredViewAsType(source, 2131296480, "field 'defaultTV'", TextView.class);

        holder.defaultPatientIV = Utils.findRequiredViewAsType(source, R.id.defaultPatientIV, "field 'defaultPatientIV'", ImageView.class);
        holder.defaultPatientTV = Utils.findRequiredViewAsType(source, R.id.defaultPatientTV, "field 'defaultPatientTV'", TextView.class);

        holder.editRecordTV = Utils.findRequiredViewAsType(source, R.id.editRecordTV, "field 'editRecordTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoosePatientRecordAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the saved holder before the fields is what makes any repeated unbind hit the
        // exception above.
        this.holder = null;

        holder.patientNameTV = null;

        holder.patientSexAndAgeTV = null;

        holder.relationshipTV = null;

        holder.defaultTV = null;

        holder.defaultPatientIV = null;
        holder.defaultPatientTV = null;

        holder.editRecordTV = null;
    }
}
