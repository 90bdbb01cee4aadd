package com.ralvonia.core.account.entity;

/**
 * A person's sex: bjSex is the servers' number (1 male, 2 female), stringValue the shown word.
 */
public enum Sex {
    MALE(1, "男"),
    FEMALE(2, "女");

    private final int bjSex;
    private final String stringValue;

    Sex(int bjSex, String stringValue) {
        this.bjSex = bjSex;
        this.stringValue = stringValue;
    }

    public int getBjSex() {
        return bjSex;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * The Sex of a server number; anything but 2 is MALE.
     */
    public static Sex setBjValue(int bjSex) {
        return bjSex == FEMALE.bjSex ? FEMALE : MALE;
    }
}
