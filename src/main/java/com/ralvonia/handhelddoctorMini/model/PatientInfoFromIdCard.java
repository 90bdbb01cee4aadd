package com.ralvonia.handhelddoctorMini.model;

/** What IdCardParser reads from an ID number: age in years, birthday yyyy-MM-dd, sex "M"/"F". */
public class PatientInfoFromIdCard {
    private String age;
    private String birthday;
    private String sexCode;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

}
