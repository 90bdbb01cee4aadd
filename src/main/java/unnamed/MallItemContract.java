package unnamed;

import com.ralvonia.handhelddoctorMini.model.MallOrderItem;

import java.util.List;

/**
 * Mall order list: loading a page of orders and paying an unpaid one from its row.
 */
public interface MallItemContract {

    interface MallItemView {
        void onOrdersLoaded(List<MallOrderItem> list);

        /** The list request failed. */
        void showLoading();

        /** The product code is known (paymentType), with the fallback code and the order code. */
        void onPaymentSelected(String paymentType, String ordersCode, String paymentTypeName);

        /** The product code could not be had: pay with the fallback code. */
        void onPaymentConfirmed(String code, String paymentType);

        void onNoMoreData();

        /** The pay parameters of order code arrived. */
        void onPayFinished(String payData, String code);

        void onRequestFailed();

        void onRequestError();
    }

    interface MallItemPresenterContract extends BasePresenter2 {
        void loadOrderItems(String patientName, String prescriptionCode, String recordCode,
                            String orderBuyZone, String prescriptionInfoKey);

        void loadShareInfo(String prescriptionCode);

        void submitPrescription(String buyZone, String prescriptionCode, String pickStrategyInfo,
                                String pickMethodCode, String recordCode, String prescriptionValidSeconds,
                                String prescriptionInfoKey);
    }
}
