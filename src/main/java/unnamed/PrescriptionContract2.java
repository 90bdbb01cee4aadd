/*
 * Callback contracts for saving, sharing and showing a prescription. The save view also inherits
 * BasePresenter's members.
 */
package unnamed;

import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;
import com.ralvonia.handhelddoctorMini.model.health.DoctorInfo;

import java.util.List;

public interface PrescriptionContract2 {
  interface PrescriptionSaveView extends BasePresenter {
    /**
     * 保存处方单成功
     */
    void onSaveSuccess(String prescriptionId, String message);

    /**
     * 保存处方单失败
     */
    void onSaveFailure(String prescriptionId, String message);
  }

  /*分享回调*/
  interface ShareCallback {
    void onShare(String fromUser, String flowId, String recordCode, String prescriptionCode);
  }

  /*分享失败回调*/
  interface ShareFailCallback extends PrescriptionContract2.ShareCallback {
    void onShareFailed(String recordCode);
  }

  /**
   * Standalone view with no inherited members, covering doctor details, collect state, medicines
   * and messages.
   */
  interface PrescriptionDetailView {
    void showDoctorInfo(DoctorInfo doctorInfo);

    void showCollectState(String recordCode, boolean isCollectSuccess);

    void showMedicines(List<MutUseMedicinalBean> mutUseMedicinals);

    void showError(String message);

    void showMessage(String message);
  }
}
