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
        /** These presenters release their requests in onDestroy. */
        @Override
        default void destroy() {
            onDestroy();
        }

        void loadMedicinalUse(String batchCode, String packId);
    }
}
