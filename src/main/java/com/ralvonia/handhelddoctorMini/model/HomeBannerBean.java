/*
 * Maps one banner position and its banners as a plain bean, with a nested type that holds each
 * banner's title and link.
 */
package com.ralvonia.handhelddoctorMini.model;

import java.util.List;

/**
 * One banner position (GET base/banner/list): its positionCode and the banners shown there.
 */
public class HomeBannerBean {

    private String positionCode;
    /**
     * Null until something sets it, so readers cannot count on a list.
     */
    private List<BannerListBean> bannerList;

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerListBean> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Each banner is only a title and a url string; nothing here parses the url.
     */
    public static class BannerListBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
