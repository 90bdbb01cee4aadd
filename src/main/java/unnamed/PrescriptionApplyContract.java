package unnamed;

import com.ralvonia.handhelddoctorMini.model.ApplyForPrescription;
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;

/**
 * Applying for a prescription from a template snapshot (PrescriptionApplyActivity).
 */
public interface PrescriptionApplyContract {
    interface PrescriptionApplyView {
        void showPrescription(PrescriptionBean prescription);

        void showLoadFailure();

        void refreshData();
    }

    interface PrescriptionApplyPresenter extends BasePresenter {
        /** These presenters release their requests in onDestroy. */
        @Override
        default void destroy() {
            onDestroy();
        }

        void loadPrescription(String snapshotCode, boolean isShowDialog);

        void applyPrescription(ApplyForPrescription applyForPrescription);
    }
}
