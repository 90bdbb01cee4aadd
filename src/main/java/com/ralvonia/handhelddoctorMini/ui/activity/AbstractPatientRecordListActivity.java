/*
 * Shows a list of patient records and lets a subclass decide how creating or picking a patient
 * ends. initData reads the patient passed under "PATIENT_INFO", binds the views, asks the subclass
 * for a title and its view setup, and then configures the list. Each onResume reloads the records
 * through the presenter from createPresenter. Presenter callbacks update or remove entries in the
 * adapter's own list in place. An OK result from the create or select screens is passed on to this
 * screen's caller before the screen finishes.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.activity.MvpActivity;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import unnamed.BasePresenter2;
import unnamed.DensityUtils3;
import unnamed.ErrorSubscriber;
import unnamed.MedicineRecordContract;
import unnamed.PatientRecordPresenter;
import unnamed.RecyclerAdapterBase;
import unnamed.SpacingItemDecoration2;

/**
 * 患者记录列表
 */
public abstract class AbstractPatientRecordListActivity extends MvpActivity implements MedicineRecordContract.MedicineRecordView {
    /**
     * Request codes for child screens; onActivityResult passes an OK result on only for these two.
     */
    public static final int REQUEST_CODE_CREATE = 103;
    public static final int REQUEST_CODE_SELECT = 105;

    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.choosePatientRV)
    RecyclerView choosePatientRV;
    @BindView(R.id.emptyIV)
    ImageView emptyIV;
    @BindView(R.id.emptyTV)
    TextView emptyTV;
    @BindView(R.id.createPatientBTN)
    Button createPatientBTN;

    /**
     * Patient passed in by the caller under the "PATIENT_INFO" extra; it is null when the intent
     * carries none.
     */
    protected PatientRecord patientRecord;
    private Unbinder mUnbinder;
    /**
     * Not assigned in this class. initData attaches it to the list after initViews2 returns, and
     * the load and update callbacks read and change its item list directly.
     */
    protected RecyclerAdapterBase adapter;

    @Nullable
    @Override
    public BasePresenter2 createPresenter() {
        // Delegates so that a subclass can supply a different presenter. loadPatientRecords casts
        // the result to MedicineRecordPresenter, so any override must return one.
        return createPatientRecordPresenter();
    }

    @Nullable
    public MedicineRecordContract.MedicineRecordPresenter createPatientRecordPresenter() {
        return new PatientRecordPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where the screen is destroyed before initData ran, when no binding
        // exists yet.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        patientRecord = getIntent().getParcelableExtra("PATIENT_INFO");
        // Binding must come before the titleTV and choosePatientRV calls below, because those
        // fields stay null until they are bound.
        mUnbinder = ButterKnife.bind(this);
        titleTV.setText(getTitleText());
        // Runs before setAdapter, so whatever adapter the subclass assigns here is the one that
        // gets attached; if it is still null, the list gets no adapter.
        initViews2();
        choosePatientRV.setAdapter(adapter);
        choosePatientRV.setLayoutManager(new LinearLayoutManager(ContextManager.getContext()));
        // The offsets that the base decoration computes are overwritten in the override below, so
        // item spacing depends only on that override.
        choosePatientRV.addItemDecoration(new SpacingItemDecoration2(ContextManager.getContext(), 0, DensityUtils3.dp2px(ContextManager.getContext(), 5.0F), 0xFFF5F5F5) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 最后一项不留底部间距
                if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, DensityUtils3.dp2px(ContextManager.getContext(), 5.0F));
                }
            }
        });
    }

    @OnClick(R.id.backView)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a child screen, at the
        // cost of one request each time.
        loadPatientRecords();
    }

    private void loadPatientRecords() {
        ((MedicineRecordContract.MedicineRecordPresenter) getPresenter()).loadPatientRecords(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                showRecords((List<PatientRecord>) o);
            }

            public void showRecords(final List<PatientRecord> records) {
                // A null or empty result only shows the empty view; items already in the adapter
                // are left as they were.
                if (records == null || records.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.setItems(records);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from create or select finishes this screen. The child's data intent is
        // passed on unchanged, so the caller receives whatever extras that screen set.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE || requestCode == REQUEST_CODE_SELECT) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onPatientRecordUpdated(PatientRecord patientRecord) {
        // Edits the adapter's list object in place and then notifies, so the changes show only if
        // getItems returns the live list.
        List<PatientRecord> patientRecords = adapter.getItems();
        if (patientRecords == null || patientRecords.isEmpty()) {
            return;
        }

        int index = -1;
        for (int i = 0; i < patientRecords.size(); i++) {
            // When the updated record is a default, every other default entry that is not equal to
            // it is cleared to "0", so the updated record becomes the only default among them.
            if (patientRecords.get(i).defaultPatient() && patientRecord.defaultPatient() && !patientRecord.equals(patientRecords.get(i))) {
                patientRecords.get(i).setDefaultFlag("0");
            }
            if (TextUtils.equals(patientRecords.get(i).getId(), patientRecord.getId())) {
                // If several entries share the id, the last one wins.
                index = i;
            }
        }
        if (index != -1) {
            patientRecords.remove(index);
            // For a list [A default, B, C] where C arrives as the default, A is cleared and index
            // is 2, so C is removed and put back at 0, giving [C, A, B]. An update that is not a
            // default goes back to its old position.
            if (patientRecord.defaultPatient()) {
                patientRecords.add(0, patientRecord);
            } else {
                patientRecords.add(index, patientRecord);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPatientRecordRemoved(PatientRecord patientRecord) {
        List<PatientRecord> patientRecords = adapter.getItems();
        if (patientRecords == null || patientRecords.isEmpty()) {
            return;
        }
        // Removal relies on PatientRecord.equals. If no element matches, the list stays the same,
        // but the empty view and adapter are still refreshed.
        patientRecords.remove(patientRecord);
        if (patientRecords.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_patient_record_list;
    }

    protected abstract String getTitleText();

    protected abstract void initViews2();

    /**
     * The generated binding wires clicks on createPatientBTN to this method.
     */
    @OnClick(2192)
    public abstract void createPatient();

    protected abstract void onPatientSelected(PatientRecord patientRecord);

    /**
     * Puts the chosen patient under the same "PATIENT_INFO" key that initData reads, and closes
     * with RESULT_OK.
     */
    protected void returnPatient(PatientRecord patient) {
        Intent intent = new Intent();
        intent.putExtra("PATIENT_INFO", patient);
        setResult(RESULT_OK, intent);
        finish();
    }
}
