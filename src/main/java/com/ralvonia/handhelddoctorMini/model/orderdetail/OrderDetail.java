/*
 * Holds an order's product lines: one list of ProductListBean rows, each a flat set of String
 * fields for image, name, features, account and price, read and written only through getters and
 * setters.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

import java.util.List;

/**
 * Order detail of order/orderPublic/orderDetail.
 */
public class OrderDetail {
    /**
     * Null until set; getProductList returns this same list, so changes made through it change the
     * order detail too.
     */
    private List<ProductListBean> productList;

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    /**
     * One product line; price is text, so anything that adds or compares prices must parse it and
     * decide what null or non-numeric text means.
     */
    public static class ProductListBean {
        private String imgUrl;
        private String productName;
        private String features;
        private String account;
        private String price;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getFeatures() {
            return features;
        }

        public void setFeatures(String features) {
            this.features = features;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }

}
