/*
 * Supplies the customer service phone number and working hours from the session's tips config,
 * caching each in a static field once a non-empty value is found. Until then each call re-reads
 * ClinicSession and returns a fixed fallback string without caching it, so a config loaded later
 * is still picked up. ErrorCodes holds shared codes and tip-map keys that presenters compare
 * against and look up.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.handhelddoctorMini.model.tips.TipsConfig;

public class CustomerServiceConfig {
    private static String customerServicePhone;
    private static String customerServiceHours;

    public static String getCustomerServicePhone() {
        if (customerServicePhone == null) {
            TipsConfig tipsConfig = ClinicSession.getInstance().getTipsConfig();
            // Requires the config, its phone directory and a non-empty customer service entry; any
            // missing link yields the fallback.
            if (tipsConfig != null && tipsConfig.getPhoneDirectory() != null && !TextUtils.isEmpty(tipsConfig.getPhoneDirectory().getCustomerService())) {
                customerServicePhone = tipsConfig.getPhoneDirectory().getCustomerService();
            } else {
                return "400-000-0000";
            }
        }
        return customerServicePhone;
    }

    public static String getCustomerServiceHours() {
        if (customerServiceHours == null) {
            TipsConfig tipsConfig = ClinicSession.getInstance().getTipsConfig();
            if (tipsConfig != null && !TextUtils.isEmpty(tipsConfig.getCustomerServiceWorkHour())) {
                customerServiceHours = tipsConfig.getCustomerServiceWorkHour();
            } else {
                return "09:00-18:30";
            }
        }
        return customerServiceHours;
    }

    /**
     * Public non-final statics, so any code can reassign them; MallOrderPresenter reads the two
     * codes and the first two message keys.
     */
    public static class ErrorCodes {
        public static int firstErrorCode = 100002;
        public static int secondErrorCode = 100003;

        public static String firstMessageKey = "1000001";
        public static String secondMessageKey = "1000002";

        public static String thirdMessageKey = "1000003";
        public static String fourthMessageKey = "1000004";
        public static String fifthMessageKey = "1000005";

        public static String sixthMessageKey = "1000006";
        public static String seventhMessageKey = "1000007";
        public static String eighthMessageKey = "1000008";

        public static String ninthMessageKey = "1000026";
        public static String tenthMessageKey = "1000027";
        public static String eleventhMessageKey = "1000028";

        public static String twelfthMessageKey = "1000036";
        public static String thirteenthMessageKey = "1000037";
        public static String fourteenthMessageKey = "1000038";
    }
}
