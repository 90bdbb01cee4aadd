/*
 * Holds the course services attached to an order, together with a promotion name and a discount
 * value, as plain data. It sits in MallOrderDetailInfo.diseaseCourse, and its services list is
 * passed and returned by reference.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

import java.util.List;

/**
 * The disease-course services of an order and its promotion.
 */
public class MallDiseaseCourse {
    private List<Service> services;
    private String promotionName;
    /**
     * discounts is text while each Service price is an int, so combining them needs a parse.
     */
    private String discounts;

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    public static class Service {
        /**
         * showType and price read 0 when never set.
         */
        private int showType;
        private String serviceName;
        private int price;

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

    }

}
