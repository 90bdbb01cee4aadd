/*
 * Presenter for a mall order screen. It loads order items, fetches an order code for sharing or
 * payment, and submits an order for payment. Each of these is an Rx subscription tracked in one
 * CompositeSubscription that onDestroy clears, and results reach the screen only through
 * MallItemView callbacks.
 */
package unnamed;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.model.MallOrderItem;

import java.util.List;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MallItemPresenter implements MallItemContract.MallItemPresenterContract {
  private MallItemContract.MallItemView view;
  private CompositeSubscription compositeSubscription;

  public MallItemPresenter(MallItemContract.MallItemView view) {
    this.view = view;
    compositeSubscription = new CompositeSubscription();
  }

  @Override public void loadOrderItems(String patientName, String prescriptionCode,
      String recordCode, String orderBuyZone, String prescriptionInfoKey) {

    // No progress dialog is shown. A failure gets the default ErrorSubscriber handling, then the
    // view shows the load failure.
    Subscription subscription =
        ApiServices.getPassportApi()
            .getMallOrderList(patientName, prescriptionCode, recordCode, orderBuyZone,
                prescriptionInfoKey)
            .map(Pretreat::pretreat)
            .subscribe(new ErrorSubscriber<List<MallOrderItem>>() {

              @Override public void onNext(List<MallOrderItem> mallOrderItems) {
                view.onOrdersLoaded(mallOrderItems);
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
                view.showLoading();
              }
            });

    compositeSubscription.add(subscription);
  }

  @Override public void loadShareInfo(final String prescriptionCode) {
    // Computed once and captured by every callback below, so all of them report the same product
    // type code.
    final String type = PaymentHelper.ProductType.MINI.getCode();
    Subscription subscription =
        PaymentHelper.createOrderCodeObservable().subscribe(new ErrorSubscriber<String>() {

          @Override public void onNext(String localShareUrl) {
            view.onPaymentSelected(localShareUrl, type, prescriptionCode);
          }

          @Override public void onError(Throwable e) {
            view.onPaymentConfirmed(type, prescriptionCode);
          }

          @Override public void onCompleted() {
            view.onNoMoreData();
          }
        });
    compositeSubscription.add(subscription);
  }

  @Override public void submitPrescription(String buyZone, String prescriptionCode,
      String pickStrategyInfo, String pickMethodCode, String recordCode,
      String prescriptionValidSeconds, String prescriptionInfoKey) {

    // All seven arguments go to createOrderPay unchanged, and pretreat unwraps the response to the
    // new order id.
    Subscription subscription =
        ApiServices.getMemberApi()
            .createOrderPay(buyZone, prescriptionCode, pickStrategyInfo, pickMethodCode,
                recordCode, prescriptionValidSeconds, prescriptionInfoKey)

            .map(Pretreat::pretreat)
            .subscribe(new ErrorSubscriber<String>() {
              @Override public void onNext(String orderId) {
                // The order id comes from the server; the prescription code comes from this call's
                // argument.
                view.onPayFinished(orderId, prescriptionCode);
              }

              @Override public void onError(Throwable e) {
                super.onError(e);
                view.onRequestFailed();
              }

              @Override public void onCompleted() {
                super.onCompleted();
                // Runs only on success; after an error only onRequestFailed reaches the view.
                view.onRequestError();
              }
            });
    compositeSubscription.add(subscription);
  }

  @Override public void onDestroy() {
    // clear, not unsubscribe, so the presenter can still start requests afterwards.
    compositeSubscription.clear();
  }
}
