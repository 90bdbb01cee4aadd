/*
 * Stores one area entry of a region tree: its code and name, the code of its parent, and an in-use
 * flag; a child finds its parent only by matching parentCode to another entry's areaCode.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

/**
 * One region of area/areaRegions; parentCode "0" marks a province, actived 1 a region in use.
 */
public class MallCityData {
    /**
     * An int, so an entry whose value was never set reads 0 rather than 1.
     */
    private int actived;
    private String parentCode;
    private String areaName;
    private String areaCode;

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

}
