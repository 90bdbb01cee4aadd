/*
 * Loads an order's details for the current user through ApiServices.getCityApi and hands them to
 * the held view, showing the error message on failure. Each request's Subscription is collected in
 * one CompositeSubscription that onDestroy clears, so responses arriving later no longer reach the
 * view.
 */
package unnamed;

import android.app.Activity;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailPresenter implements InternetOrderConstants.InternetOrderPayView {

    private InternetOrderConstants.InternetOrderView view;

    private CompositeSubscription subscriptions;
    private Subscription countDownSubscription;

    public OrderDetailPresenter(InternetOrderConstants.InternetOrderView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void showPayment(Activity activity, String orderId) {
        // No request is made, and no callback fires, when no user is logged in or user info is
        // missing.
        if (!AccountService.getInstance().isLogin() || AccountService.getInstance().getUserInfo() == null) {
            return;
        }
        Subscription subscription = ApiServices.getCityApi()
                .getOrderDetailInfo(orderId,
                        AccountService.getInstance().getUserInfo().getUserid())
                .map(Pretreat::pretreat)
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showDetail((MallOrderDetailInfo)o);
                    }
                    public void showDetail(MallOrderDetailInfo mallOrderDetailInfo) {
                        view.showOrderDetail(mallOrderDetailInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base handling runs before the view gets the exception message, which may
                        // be null.
                        super.onError(e);
                        view.showOrderError(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }
}
