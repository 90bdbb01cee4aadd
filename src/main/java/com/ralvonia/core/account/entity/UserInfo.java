/*
 * Carries the logged-in user's profile and tokens between components as a Parcelable, and is also
 * written to and read from JSON through its getters and setters by SaveUserInfoImpl. A Parcel has
 * no field names, so the parcel constructor must read the 15 values in exactly the order
 * writeToParcel writes them. They are strings, except expiresIn and currentSystemTime, which are
 * longs, and thirdLogin, which is an int.
 */
package com.ralvonia.core.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user: ids and names from the member account, profile from the member vo, and the
 * OAuth tokens (expiresIn seconds, counted from currentSystemTime in seconds).
 */
public class UserInfo implements Parcelable {
    private String userid;
    private String username;
    private String loginname;
    private String nickname;
    private String phone;
    private String face;
    private String age;
    private Sex sex;
    private String accessToken;
    private String refreshToken;
    /**
     * The token's expiry falls at currentSystemTime + expiresIn, e.g. 1000 + 7200 = 8200 seconds.
     */
    private long expiresIn;
    private long currentSystemTime;
    private String loginPhone;
    private boolean thirdLogin;
    private String thirdLoginType;

    /**
     * Lets fastjson create the object before filling it through the setters.
     */
    public UserInfo() {
    }

    /**
     * Adding a field means reading it here at the same position where writeToParcel writes it, or
     * every later value shifts.
     */
    protected UserInfo(Parcel in) {
        userid = in.readString();
        username = in.readString();
        loginname = in.readString();
        nickname = in.readString();
        phone = in.readString();
        face = in.readString();
        age = in.readString();
        String sexName = in.readString();
        // Sex travels as its constant name, with null meaning none; a name not in the enum makes
        // valueOf throw IllegalArgumentException.
        sex = sexName == null ? null : Sex.valueOf(sexName);
        accessToken = in.readString();
        refreshToken = in.readString();
        expiresIn = in.readLong();
        currentSystemTime = in.readLong();
        loginPhone = in.readString();
        // The flag travels as an int, and any nonzero value reads back as true.
        thirdLogin = in.readInt() != 0;
        thirdLoginType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(username);
        dest.writeString(loginname);
        dest.writeString(nickname);
        dest.writeString(phone);
        dest.writeString(face);
        dest.writeString(age);
        // Writes the enum name, e.g. FEMALE, rather than its server number, matching the read in
        // the parcel constructor.
        dest.writeString(sex == null ? null : sex.name());
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeLong(expiresIn);
        dest.writeLong(currentSystemTime);
        dest.writeString(loginPhone);
        dest.writeInt(thirdLogin ? 1 : 0);
        dest.writeString(thirdLoginType);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents are flagged.
        return 0;
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR, which the system
     * uses to rebuild instances and arrays of them.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public void setCurrentSystemTime(long currentSystemTime) {
        this.currentSystemTime = currentSystemTime;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    public String getThirdLoginType() {
        return thirdLoginType;
    }

    public void setThirdLoginType(String thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }
}
