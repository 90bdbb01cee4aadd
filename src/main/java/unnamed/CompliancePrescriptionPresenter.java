/*
 * Drives a compliance prescription screen. It loads a patient record for display, and it submits
 * the clerk, prescription and pick codes through addIdCard, optionally followed by a record and
 * prescription update. Each request is an Rx subscription kept in one CompositeSubscription, which
 * destroy clears. Submission is a chain: addIdCard must succeed before updateRecordAndPrescription
 * runs, and the view learns the outcome through onSaveSuccess or onSaveError.
 */
package unnamed;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.UpdateCompliancePrescriptionReq;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CompliancePrescriptionPresenter
    implements CompliancePrescriptionContract.CompliancePrescriptionPresenterContract {
  private CompliancePrescriptionContract.CompliancePrescriptionView view;
  private CompositeSubscription compositeSubscription;

  public CompliancePrescriptionPresenter(CompliancePrescriptionContract.CompliancePrescriptionView view) {
    this.view = view;
    compositeSubscription = new CompositeSubscription();
  }

  @Override public void onRecordUpdated(PatientRecord patientRecord) {

  }

  @Override public void onPrescriptionUpdated(UpdateCompliancePrescriptionReq req) {

  }

  @Override public void destroy() {
    // clear unsubscribes every pending request but leaves the composite usable, so the presenter
    // can start new requests afterwards.
    compositeSubscription.clear();
  }

  @Override public void loadPatientRecord(final String recordCode) {
    // A progress dialog is shown for the request, and Pretreat.pretreat turns the response into
    // the PatientRecord. A failure gets only ErrorSubscriber's default handling; the view is not
    // told.
    Subscription subscription =
        ApiServices.getRecordApi()
            .getRecordView(recordCode)
            .compose(RxProgressDialog.bindProgress())
            .map(Pretreat::pretreat)
            .subscribe(new ErrorSubscriber<PatientRecord>() {
              @Override public void onNext(PatientRecord patientRecord) {
                view.showRecord(patientRecord);
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
              }
            });
    compositeSubscription.add(subscription);
  }

  @Override
  public void submitCompliancePrescription(String clerkId, String prescriptionCode,
      String pickCode, final boolean skipRecordUpdate,
      final PatientRecord patientRecord,
      final UpdateCompliancePrescriptionReq updateCompliancePrescriptionReq) {
    view.setBusy(true);
    Subscription subscription =
        ApiServices.getCommonApi()
            .addIdCard(clerkId, prescriptionCode, pickCode)
            .doOnNext(Pretreat::check)
            .subscribe(new ErrorSubscriber<BaseResponse<Void>>() {
              @Override public void onNext(BaseResponse<Void> ignored) {
                // With skipRecordUpdate true, the save is complete here. Otherwise the record and
                // prescription updates run next and report the result themselves.
                if(skipRecordUpdate) {
                  view.onSaveSuccess();
                }else{
                  updateRecordAndPrescription(patientRecord, updateCompliancePrescriptionReq);
                }
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
                view.onSaveError();
              }
            });
    compositeSubscription.add(subscription);
  }

  public void updateRecordAndPrescription(PatientRecord patientRecord,
      UpdateCompliancePrescriptionReq updateCompliancePrescriptionReq) {
    final Observable<PatientRecord> updateApi =
        ApiServices.getRecordApi().updateRecordExt(patientRecord).map(Pretreat::pretreat);
    final Observable<Object> updatePrescriptionApi =
        ApiServices.getOrderApi()
            .updatePrescriptionPatientInfo(updateCompliancePrescriptionReq)
            .map(Pretreat::pretreat);
    // zip waits for one result from each request and pairs them. If either request fails, the
    // zipped stream fails, and onCompleted follows only once both have completed.
    Subscription ob = Observable.zip(updateApi, updatePrescriptionApi, this::combineResult)
        .subscribe(new ErrorSubscriber<ResultPair>() {
          @Override public void onNext(ResultPair result) {

          }

          @Override public void onError(Throwable e) {
            view.onSaveSuccess();
          }

          @Override public void onCompleted() {
            view.onSaveSuccess();
          }
        });
    compositeSubscription.add(ob);
  }

  /**
   * Zip function: wraps both results in a ResultPair so the combined stream has a single value
   * type.
   */
  private ResultPair combineResult(PatientRecord record, Object extra) {
    return new ResultPair(record, extra);
  }

  // 帮助类
  class ResultPair {
    private PatientRecord record;

    private Object extra;

    public ResultPair(PatientRecord record, Object extra) {
      this.record = record;
      this.extra = extra;
    }
  }

}
