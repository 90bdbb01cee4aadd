/*
 * Holds one heading in name and its body text in content; both are plain strings with no checks
 * and stay null until set.
 */
package com.ralvonia.handhelddoctorMini.model.electronic;

/** One titled section of the record detail screen. */
public class ElectronicMedicalRecordDetails {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
