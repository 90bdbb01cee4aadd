/*
 * Plain holder for configurable text: a TipsCustomerService phone object, a TipsLocal set of text
 * segments keyed by code, and a free-text string for customer-service working hours. The accessors
 * only store and return references, with no defaulting or checks.
 */
package com.ralvonia.handhelddoctorMini.model.tips;

/**
 * 配置文字
 */
public class TipsConfig {
    /**
     * 客服电话
     */
    private TipsCustomerService phoneDirectory;

    /**
     * 提示语句段
     */
    private TipsLocal local;

    /**
     * 客服工作时间
     */
    private String customerServiceWorkHour;

    public TipsCustomerService getPhoneDirectory() {
        return phoneDirectory;
    }

    public void setPhoneDirectory(TipsCustomerService phoneDirectory) {
        this.phoneDirectory = phoneDirectory;
    }

    /**
     * Returns null when no segments were set, so callers reading TipsLocal keys need a null check
     * first.
     */
    public TipsLocal getLocal() {
        return local;
    }

    public void setLocal(TipsLocal local) {
        this.local = local;
    }

    public String getCustomerServiceWorkHour() {
        return customerServiceWorkHour;
    }

    public void setCustomerServiceWorkHour(String customerServiceWorkHour) {
        this.customerServiceWorkHour = customerServiceWorkHour;
    }
}
