package unnamed;

import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;

/**
 * One suggestion pack of a batch (MutSubUseMedicinalActivity).
 */
public interface MedicinalUseContract {
    interface MedicinalUseView {
        void showMedicinalList(MutUseMedicinalBean bean);

        void onLoadFailed(String message);
    }

    interface MedicinalUsePresenterContract extends BasePresenter {
        void loadMedicinalUse(String batchCode, String packId);
    }
}
