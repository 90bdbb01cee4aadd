/*
 * Groups numeric code constants in a package-private nested interface, so they can be reached only
 * from this package, and every field is implicitly public static final. Each string constant's
 * value is the same digits as its name's suffix, and the two int constants follow the same rule.
 */
package com.ralvonia.handhelddoctorMini.model.tips;

public class TipsCode {
    interface OrderConstantKeys{
        String INVOICE_ORDERS_TYPE_1000001 = "1000001";

        String INVOICE_ORDERS_TYPE_1000002 = "1000002";

        String INVOICE_ORDERS_TYPE_1000003 = "1000003";

        String INVOICE_ORDERS_TYPE_1000004 = "1000004";

        String INVOICE_ORDERS_TYPE_1000005 = "1000005";

        String INVOICE_ORDERS_TYPE_1000006 = "1000006";

        String INVOICE_ORDERS_TYPE_1000007 = "1000007";

        String INVOICE_ORDERS_TYPE_1000008 = "1000008";

        String INVOICE_ORDERS_TYPE_1000026 = "1000026";

        String INVOICE_ORDERS_TYPE_1000027 = "1000027";

        String INVOICE_ORDERS_TYPE_1000028 = "1000028";

        String INVOICE_ORDERS_TYPE_1000036 = "1000036";

        String INVOICE_ORDERS_TYPE_1000037 = "1000037";

        String INVOICE_ORDERS_TYPE_1000038 = "1000038";

        /**
         * Unlike the string codes above, these two are ints, so they are compared as numbers
         * rather than with equals.
         */
        int INVOICE_CODE_100002 = 100002;
        int INVOICE_CODE_100003 = 100003;
    }
}
