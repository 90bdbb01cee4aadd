/*
 * Holds one customer-service phone string.
 */
package com.ralvonia.handhelddoctorMini.model.tips;

/**
 * 客服电话
 */
public class TipsCustomerService {
    private String customerService;

    public String getCustomerService() {
        return customerService;
    }

    /**
     * Null input is replaced with a fixed default number, so the getter returns null only before
     * any setter call, while an empty string is kept as it is.
     */
    public void setCustomerService(String customerService) {
        this.customerService = customerService;
        if (customerService == null) {
            this.customerService = "400-000-0000";
        }
    }
}
