package com.ralvonia.handhelddoctorMini.model.health;

/** One row of the health information list: its title and the shown value. */
public class MiHealthInfo {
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
