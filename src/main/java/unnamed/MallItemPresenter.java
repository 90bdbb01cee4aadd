package unnamed;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.model.MallOrderItem;

import java.util.List;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads order items, share info and prescription submission for the mall item screen. Every
 * request is tracked so onDestroy can cancel it.
 */
public class MallItemPresenter implements MallItemContract.MallItemPresenterContract {
  private MallItemContract.MallItemView view;
  private CompositeSubscription compositeSubscription;

  public MallItemPresenter(MallItemContract.MallItemView view) {
    this.view = view;
    compositeSubscription = new CompositeSubscription();
  }

  @Override public void loadOrderItems(String patientName, String prescriptionCode,
      String recordCode, String orderBuyZone, String prescriptionInfoKey) {

    // No progress dialog is shown. A failure gets only the default ErrorSubscriber handling, and
    // the view is not told.
    Subscription subscription =
        ApiServices.getPassportApi()
            .getOrderItems(patientName, prescriptionCode, recordCode, orderBuyZone,
                prescriptionInfoKey)
            .map(Pretreat::pretreat)
            .subscribe(new ErrorSubscriber<List<MallOrderItem>>() {

              @Override public void onNext(List<MallOrderItem> mallOrderItems) {
                view.showOrderItems(mallOrderItems);
              }
            });

    compositeSubscription.add(subscription);
  }

  @Override public void loadShareInfo(final String prescriptionCode) {
    // The product type is fixed to the MINI code and is passed to every share callback.
    final String type = PaymentHelper.ProductType.MINI.getCode();
    Subscription subscription =
        PaymentHelper.createOrderCodeObservable().subscribe(new ErrorSubscriber<String>() {

          @Override public void onNext(String localShareUrl) {
            view.showShareInfo(localShareUrl, type, prescriptionCode);
          }

          // super is not called here, so the default error handling is skipped. The view gets
          // showShareError instead, and onShareRequestComplete does not follow an error.
          @Override public void onError(Throwable e) {
            view.showShareError(type, prescriptionCode);
          }

          @Override public void onCompleted() {
            view.onShareRequestComplete();
          }
        });
    compositeSubscription.add(subscription);
  }

  @Override public void submitPrescription(String buyZone, String prescriptionCode,
      String pickStrategyInfo, String pickMethodCode, String recordCode,
      String prescriptionValidSeconds, String prescriptionInfoKey) {

    Subscription subscription =
        ApiServices.getMemberApi()
            .submitPrescription(buyZone, prescriptionCode, pickStrategyInfo, pickMethodCode,
                recordCode, prescriptionValidSeconds, prescriptionInfoKey)

            .map(Pretreat::pretreat)
            .subscribe(new ErrorSubscriber<String>() {
              @Override public void onNext(String orderId) {
                view.onPrescriptionSubmitted(orderId, prescriptionCode);
              }

              @Override public void onError(Throwable e) {
                // Default error handling runs first, then the view is told the submit failed.
                super.onError(e);
                view.onSubmitFailed();
              }

              @Override public void onCompleted() {
                super.onCompleted();
                // Runs only on success; after an error only onSubmitFailed reaches the view.
                view.onSubmitCompleted();
              }
            });
    compositeSubscription.add(subscription);
  }

  @Override public void onDestroy() {
    compositeSubscription.clear();
  }
}
