/*
 * Holds one permission entry: a name, a description, an on/off switch and an integer type. Each is
 * read and written through plain accessors that check nothing.
 */
package com.ralvonia.handhelddoctorMini.model;

public class AuthorityBean {
    /**
     *   "authorityName": "摄像头",
     "authorityDes": "开启后可使用该功能",
     "authoritySwitch": false
     */

    private String authorityName;
    private String authorityDes;
    /**
     * authoritySwitch is a primitive boolean, so it reads false until set.
     */
    private boolean authoritySwitch;
    /**
     * type is an unvalidated int that defaults to 0, and the class gives no meaning to its values.
     */
    private int type;

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }

    public String getAuthorityDes() {
        return authorityDes;
    }

    public void setAuthorityDes(String authorityDes) {
        this.authorityDes = authorityDes;
    }

    public boolean isAuthoritySwitch() {
        return authoritySwitch;
    }

    public void setAuthoritySwitch(boolean authoritySwitch) {
        this.authoritySwitch = authoritySwitch;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
