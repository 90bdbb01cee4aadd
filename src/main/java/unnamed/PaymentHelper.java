/*
 * Resolves the product code used for orders and maps payment types to codes.
 * createOrderCodeObservable asks the member API for a code and passes the response through
 * Pretreat::pretreat. It falls back to the MINI code when the response or its order field is
 * empty.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.GetProductCode;
import rx.Observable;

/**
 * 支付码生成类
 */

public class PaymentHelper {

    public static Observable<String> createOrderCodeObservable() {
        return ApiServices.getMemberApi()
                .getProductCode()
                .map(Pretreat::pretreat)
                .flatMap(healthFeeCode -> resolveOrderCode(healthFeeCode));
    }

    private static Observable resolveOrderCode(GetProductCode healthFeeCode) {
        // Example: a null response or an empty order yields "1701".
        String defaultProductCode = ProductType.MINI.getCode();
        if (healthFeeCode != null && !TextUtils.isEmpty(healthFeeCode.getOrder())) {
            return Observable.just(healthFeeCode.getOrder());
        }
        return Observable.just(defaultProductCode);
    }

    /**
     * These values differ from PayType codes: PAY_WECHAT gives "1" here but "27" from getCode(),
     * and PAY_ARRIVED gives "".
     */
    public static String payTypeCode(PayType payType) {
        switch (payType) {
            case PAY_WECHAT:
                return "1";
            case PAY_ALI:
                return "3";
            default:
                return "";
        }
    }

    public enum PayType {
        PAY_ALI("4"), PAY_WECHAT("27"), PAY_ARRIVED("1");

        private String code;

        PayType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Each enum constant is one shared instance, so this changes the code everywhere the
         * constant is used.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public static PayType fromCode(String code) {
            // Unknown codes return null; a null code throws NullPointerException from the string
            // switch.
            switch (code) {
                case "4":
                    return PAY_ALI;
                case "27":
                    return PAY_WECHAT;
                case "1":
                    return PAY_ARRIVED;
            }
            return null;
        }
    }

    public enum ProductType {
        MINI("1701");

        private String code;

        ProductType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
