/*
 * Carries two purchase-limit flags matching the sample keys above. Both are primitive booleans, so
 * an unset flag reads as false.
 */
package com.ralvonia.handhelddoctorMini.model;

public class MiLimitBuyBean {


    /**
     * cpApply : true
     * idCardLimit : true
     */

    private boolean cpApply;
    private boolean idCardLimit;

    public boolean isCpApply() {
        return cpApply;
    }

    public void setCpApply(boolean cpApply) {
        this.cpApply = cpApply;
    }

    public boolean isIdCardLimit() {
        return idCardLimit;
    }

    public void setIdCardLimit(boolean idCardLimit) {
        this.idCardLimit = idCardLimit;
    }
}
