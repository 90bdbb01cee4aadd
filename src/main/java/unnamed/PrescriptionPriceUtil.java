/*
 * Prescription helpers: whether any drug in a list needs a paper prescription, and which unit
 * price applies to a drug with tiered pricing.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;

import java.util.List;

public class PrescriptionPriceUtil {

    /**
     * 判断改方需要打印处方笺
     */
    public static boolean needsPaperRx(List<PrescriptionBean.DrugListBean> drugList) {
        // An empty list returns false; the list must not be null.
        for (PrescriptionBean.DrugListBean drugBrean : drugList) {
            if (drugBrean.isRxDrugNeedPaper()) {
                return true;
            }
        }
        return false;
    }

    public static String getDrugPrice(PrescriptionBean.DrugListBean drugBean) {
        if (TextUtils.equals("1", drugBean.getTieredPriceFlag()) &&
                drugBean.getTieredPriceList() != null && drugBean.getTieredPriceList().size() > 0) {
            try {
                String salePrice = "";
                // Tiers are tried in list order, and the first whose minimum is at or below the
                // amount wins, so the list must run from the largest minimum down. Example: with
                // tiers (10, "8.00") then (1, "9.00"), amount 12 gives "8.00" and amount 5 gives
                // "9.00".
                for (PrescriptionBean.DrugListBean.TieredPriceListBean tieredPriceListBean : drugBean.getTieredPriceList()) {
                    if (drugBean.getAmount() >= Integer.parseInt(tieredPriceListBean.getMinAmount())) {
                        salePrice = tieredPriceListBean.getSalePrice();
                        break;
                    }
                }
                // If no tier matches or its sale price is empty, the regular price is used.
                if (!TextUtils.isEmpty(salePrice)) {
                    return salePrice;
                }
            } catch (NumberFormatException e) {
                return drugBean.getOurPrice();
            }
        }
        return drugBean.getOurPrice();
    }
}
