/*
 * Carries text segments parsed by fastjson. Each field is bound through @JSONField to a JSON key
 * that is a numeric code string, so a payload entry under "1000006" fills key1000006. Only four
 * codes are mapped here, and other keys in the payload have no field to land in.
 */
package com.ralvonia.handhelddoctorMini.model.tips;

import com.alibaba.fastjson.annotation.JSONField;

public class TipsLocal {

    /**
     * The JSON name must match the incoming key exactly, because the Java field name is not used
     * for the mapping.
     */
    @JSONField(name = "1000001")
    private String key1000001;

    @JSONField(name = "1000006")
    private String key1000006;

    @JSONField(name = "1000007")
    private String key1000007;

    @JSONField(name = "1000008")
    private String key1000008;

    public String getKey1000001() {
        return key1000001;
    }

    public void setKey1000001(String key1000001) {
        this.key1000001 = key1000001;
    }

    public String getKey1000006() {
        return key1000006;
    }

    public void setKey1000006(String key1000006) {
        this.key1000006 = key1000006;
    }

    public String getKey1000007() {
        return key1000007;
    }

    public void setKey1000007(String key1000007) {
        this.key1000007 = key1000007;
    }

    public String getKey1000008() {
        return key1000008;
    }

    public void setKey1000008(String key1000008) {
        this.key1000008 = key1000008;
    }
}
