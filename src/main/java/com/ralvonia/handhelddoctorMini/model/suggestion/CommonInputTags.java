/*
 * Holds one dictionary tag as a display name and a code, with value equality so tags can be
 * matched in collections.
 */
package com.ralvonia.handhelddoctorMini.model.suggestion;

import android.text.TextUtils;

/** A dictionary entry (sys/listDict): the shown name and the code sent back to the server. */
public class CommonInputTags {
    private String bizName;
    private String bizCode;

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    /**
     * Equal only when both code and name match, compared null-safely; hashCode uses the code
     * alone, which stays consistent because equal tags share their code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommonInputTags)) {
            return false;
        }
        CommonInputTags other = (CommonInputTags) o;
        return TextUtils.equals(bizCode, other.bizCode) && TextUtils.equals(bizName, other.bizName);
    }

    @Override
    public int hashCode() {
        return bizCode == null ? 0 : bizCode.hashCode();
    }
}
