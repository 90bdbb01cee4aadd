/*
 * Describes an app update: version code and name, a download url with an md5file value, a
 * description, two upgrade flags and three dialog texts. Four fields are typed Object, so their
 * runtime type depends on whoever fills them, and callers must check and cast before use. The two
 * boolean flags default to false. Nothing here decides between a forced and a prompted upgrade.
 */
package com.ralvonia.handhelddoctorMini.model;

public class Version {
    /**
     * versionCode is a primitive int, so an absent code reads as 0. Comparing it with the
     * installed code is left to callers.
     */
    private int versionCode;
    private String versionName;
    private String url;
    private String md5file;
    private String description;
    /**
     * fourceUpGradeFlag and promtUpGradeFlag are independent booleans, so both can be true at
     * once. isForce below is a separate untyped field not linked to either.
     */
    private boolean fourceUpGradeFlag;
    private boolean promtUpGradeFlag;
    private String titleText;
    private String giveUpText;
    private String upgradeText;
    // 图片链接 可能为空
    private Object picUrl;
    /**
     * isForce is an Object, so a caller must test its type before treating it as a boolean, string
     * or number.
     */
    private Object isForce;
    // 特定版本 可为空
    private Object specificEdition;
    // 最小版本号
    private Object minVersion;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5file() {
        return md5file;
    }

    public void setMd5file(String md5file) {
        this.md5file = md5file;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFourceUpGradeFlag() {
        return fourceUpGradeFlag;
    }

    public void setFourceUpGradeFlag(boolean fourceUpGradeFlag) {
        this.fourceUpGradeFlag = fourceUpGradeFlag;
    }

    public boolean isPromtUpGradeFlag() {
        return promtUpGradeFlag;
    }

    public void setPromtUpGradeFlag(boolean promtUpGradeFlag) {
        this.promtUpGradeFlag = promtUpGradeFlag;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getGiveUpText() {
        return giveUpText;
    }

    public void setGiveUpText(String giveUpText) {
        this.giveUpText = giveUpText;
    }

    public String getUpgradeText() {
        return upgradeText;
    }

    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }

    public Object getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(Object picUrl) {
        this.picUrl = picUrl;
    }

    public Object getIsForce() {
        return isForce;
    }

    public void setIsForce(Object isForce) {
        this.isForce = isForce;
    }

    public Object getSpecificEdition() {
        return specificEdition;
    }

    public void setSpecificEdition(Object specificEdition) {
        this.specificEdition = specificEdition;
    }

    /**
     * Returns minVersion untyped, exactly as stored. Comparing it with versionCode needs a cast or
     * parse by the caller, and it may be null.
     */
    public Object getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(Object minVersion) {
        this.minVersion = minVersion;
    }
}
