/*
 * Joins the two sides of the visiting-person screen: the presenter loads a patient record by its
 * code and submits the verification, and it reports back through showRecord, showHint, setBusy and
 * the save callbacks.
 */
package unnamed;

import com.ralvonia.handhelddoctorMini.model.UpdateCompliancePrescriptionReq;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

/**
 * Verifying the visiting person of a prescription (MiVisitingPersonActivity) and its presenter.
 */
public interface CompliancePrescriptionContract {

    interface CompliancePrescriptionView {
        void showRecord(PatientRecord patientRecord);

        void showHint(String message);

        void onSaveSuccess();

        void onSaveError();

        void setBusy(boolean busy);
    }

    /**
     * Because it extends BasePresenter, the screen releases it through destroy().
     */
    interface CompliancePrescriptionPresenterContract extends BasePresenter {
        void loadPatientRecord(String recordCode);

        void submitCompliancePrescription(String idCard, String prescriptionCode, String name,
                                          boolean skipRecordUpdate, PatientRecord patientRecord,
                                          UpdateCompliancePrescriptionReq updateCompliancePrescriptionReq);

        void onRecordUpdated(PatientRecord patientRecord);

        void onPrescriptionUpdated(UpdateCompliancePrescriptionReq req);
    }
}
