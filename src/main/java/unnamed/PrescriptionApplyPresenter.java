/*
 * Loads a prescription snapshot by record code and submits an application for it. The view shows
 * the snapshot or a load failure, and refreshes after a successful application. Requests live in
 * one CompositeSubscription that onDestroy clears.
 */
package unnamed;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.model.ApplyForPrescription;
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;
import rx.subscriptions.CompositeSubscription;

public class PrescriptionApplyPresenter implements PrescriptionApplyContract.PrescriptionApplyPresenter {
  private PrescriptionApplyContract.PrescriptionApplyView view;
  private CompositeSubscription compositeSubscription = new CompositeSubscription();

  public PrescriptionApplyPresenter(PrescriptionApplyContract.PrescriptionApplyView view) {
    this.view = view;
  }

  @Override public void loadPrescription(String recordCode, boolean isShowDialog) {
    compositeSubscription.add(
        ApiServices.getCommonApi()
            .getSnapshotPatientDetail(recordCode)
            .map(Pretreat::pretreat)
            .compose(
                observable -> isShowDialog ? observable.compose(RxProgressDialog.bindProgress())
                    : observable)
            .subscribe(new ErrorSubscriber<PrescriptionBean>() {
              @Override public void onNext(PrescriptionBean prescriptionBean) {
                view.showPrescription(prescriptionBean);
              }

              @Override public void onError(Throwable e) {
                // Default ErrorSubscriber handling runs first, then the view shows its failure
                // state.
                super.onError(e);
                view.showLoadFailure();
              }
            }));
  }

  @Override public void applyPrescription(ApplyForPrescription applyForPrescription) {
    compositeSubscription.add(
        ApiServices.getCommonApi()
            .applyForPrescription(applyForPrescription)
            .map(Pretreat::pretreat)
            .compose(RxProgressDialog.bindProgress())
            .subscribe(new ErrorSubscriber<Object>() {
              // The response body is ignored; reaching onNext counts as success: the screen reloads
              // the snapshot, now applied.
              @Override public void onNext(Object o) {
                view.refreshData();
              }
            }));
  }

  @Override public void onDestroy() {
    // clear keeps the composite usable for later requests.
    compositeSubscription.clear();
  }
}
