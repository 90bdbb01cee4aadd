package unnamed;

import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

import java.util.List;

/**
 * The patient record lists (manage, choose, strict choose) and PatientRecordPresenter.
 */
public interface MedicineRecordContract {

    interface MedicineRecordView {
        /** The record was changed on the server (e.g. made default): redraw it in place. */
        void onPatientRecordUpdated(PatientRecord patientRecord);

        void onPatientRecordRemoved(PatientRecord patientRecord);
    }

    interface Presenter extends BasePresenter2 {
        void setDefaultRecord(PatientRecord patientRecord);

        void deleteRecord(PatientRecord patientRecord);

        /** Loads the logged-in user's records into subscriber (asks to log in first when needed). */
        void loadPatientRecords(ErrorSubscriber<List<PatientRecord>> subscriber);
    }

    interface MedicineRecordPresenter extends Presenter {
    }
}
