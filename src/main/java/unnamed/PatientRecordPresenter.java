/*
 * Manages a user's patient records: marking one as default, deleting one and listing all of them.
 * Each request runs behind a progress dialog and is tracked in a CompositeSubscription that
 * onDestroy clears. Listing needs a login; without one it starts the login flow and retries
 * afterwards.
 */
package unnamed;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.utils.KernelLoginUtils;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

import java.util.List;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 患者档案Presenter
 */
public class PatientRecordPresenter implements MedicineRecordContract.MedicineRecordPresenter {
  private MedicineRecordContract.MedicineRecordView view;
  private CompositeSubscription compositeSubscription;

  public PatientRecordPresenter(MedicineRecordContract.MedicineRecordView view) {
    this.view = view;
    this.compositeSubscription = new CompositeSubscription();
  }

  @Override public void onDestroy() {
    compositeSubscription.clear();
  }

  @Override
  public void setDefaultRecord(PatientRecord patientRecord) {
    compositeSubscription.add(ApiServices.getMedicalRecordApi()
        .setDefaultRecord(patientRecord.getId())
        .map(Pretreat::pretreat)
        .compose(RxProgressDialog.bindProgress())
        .subscribe(new ErrorSubscriber<Void>() {

          @Override public void onNext(Void unused) {
            // The flag is set on the caller's object only after the server accepts the change, and
            // that same object goes back to the view. Errors get only ErrorSubscriber's default
            // handling.
            patientRecord.setDefaultFlag("1");
            view.onPatientRecordUpdated(patientRecord);
          }
        }));
  }

  @Override
  public void deleteRecord(PatientRecord patientRecord) {
    compositeSubscription.add(ApiServices.getMedicalRecordApi()
        .deleteRecord(patientRecord.getId())
        .map(Pretreat::pretreat)
        .compose(RxProgressDialog.bindProgress())
        .subscribe(new ErrorSubscriber<Void>() {

          @Override public void onNext(Void unused) {
            // The record is handed back only on success, so the view removes it only then.
            view.onPatientRecordRemoved(patientRecord);
          }
        }));
  }

  @Override
  public void loadPatientRecords(ErrorSubscriber<List<PatientRecord>> subscriber) {
    // 是否需要登录
    if (!AccountService.getInstance().isLogin()) {
      // The login callback calls loadPatientRecords again with the same subscriber, and that call
      // checks the login state once more before requesting.
      KernelLoginUtils.startLoginForResult(userInfo -> onLoginResult(subscriber, userInfo));
      return;
    }
    // The caller's subscriber receives the list and its errors directly; this class adds no
    // handling of its own.
    Subscription subscription = ApiServices.getMedicalRecordApi()
        .listRecords(AccountService.getInstance().getUserInfo().getUserid(), 1000, 1)
        .map(Pretreat::pretreat)
        .compose(RxProgressDialog.bindProgress())
        .subscribe(subscriber);
    compositeSubscription.add(subscription);
  }

  /**
   * 登录成功后，再次加载病历信息
   *
   * @param ignoredUserInfo 用户信息
   */
  private void onLoginResult(ErrorSubscriber<List<PatientRecord>> subscriber,
      UserInfo ignoredUserInfo) {
    loadPatientRecords(subscriber);
  }
}
