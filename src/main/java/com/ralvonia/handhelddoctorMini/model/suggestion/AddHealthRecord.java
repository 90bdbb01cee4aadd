package com.ralvonia.handhelddoctorMini.model.suggestion;

import android.text.TextUtils;

/** The editable health items, each by the dictionary key (bizType) of its suggestion tags. */
public enum AddHealthRecord {
    LIFE_STYLE("lifeStyle"),
    MARRIAGE_STATE("marriageState"),
    PREVIOUS_HISTORY("previousHistory"),
    OPERATE_INJURE("operateInjure"),
    FAMILY_DISHIS("familyDisHis"),
    DRUG_ALLERGY("drugAllergy"),
    FOOD_ALLERGY("foodAllergy"),
    DRINK_HISTORY("drinkHistory"),
    SMOKE_HISTORY("smokeHistory");

    private final String bizCode;

    AddHealthRecord(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    /** The item with this key, or null for an unknown key. */
    public static AddHealthRecord setValue(String bizCode) {
        for (AddHealthRecord item : values()) {
            if (TextUtils.equals(item.bizCode, bizCode)) {
                return item;
            }
        }
        return null;
    }
}
