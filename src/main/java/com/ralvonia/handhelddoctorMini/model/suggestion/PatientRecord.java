/*
 * Extends the health information with a patient's identity, relation and flags, and adds the ways
 * the app creates, compares and passes these records. generate and generateMedicalRecord make a
 * mostly empty record holding one health item, routed by fill to the matching inherited fields;
 * Builder makes other partial records. equals and hashCode key on id, falling back to name and ID
 * number when neither side has an id. For Parcelable, the whole object is written as one fastjson
 * string and parsed back by CREATOR, so parcel content follows the JSON mapping of the getters.
 */
package com.ralvonia.handhelddoctorMini.model.suggestion;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ralvonia.core.account.entity.Sex;
import com.ralvonia.handhelddoctorMini.model.record.PatientMedicalRecord;

/**
 * A patient record (archive): a person the user may see a doctor or buy medicine for, with the
 * health information kept on it. Travels between screens as a Parcelable ("PATIENT_INFO").
 */
public class PatientRecord extends PatientMedicalRecord implements Parcelable {
    private String id;
    private String userId;
    private String name;
    private String idCard;
    /**
     * A numeric code as text; getSexEnum parses it, and text that is not an integer yields null
     * rather than an error.
     */
    private String sex;
    private String age;
    private String ageView;
    /**
     * relation, relationView and relationShip are separate and never synced, so updating one does
     * not change the others.
     */
    private String relation;
    private String relationView;
    private CommonInputTags relationShip;
    /**
     * Boxed, so null means no birth date; its unit is not fixed by this class.
     */
    private Long birthDate;
    /**
     * Only the exact text "1" makes defaultPatient true; null, empty or any other value reads as
     * not default.
     */
    private String defaultFlag;
    private String authenticationFlag;
    private String imgUrl;
    private String platform;
    private String previousHistoryCommons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgeView() {
        return ageView;
    }

    public void setAgeView(String ageView) {
        this.ageView = ageView;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationView() {
        return relationView;
    }

    public void setRelationView(String relationView) {
        this.relationView = relationView;
    }

    public CommonInputTags getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(CommonInputTags relationShip) {
        this.relationShip = relationShip;
    }

    public Long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Long birthDate) {
        this.birthDate = birthDate;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getAuthenticationFlag() {
        return authenticationFlag;
    }

    public void setAuthenticationFlag(String authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPreviousHistoryCommons() {
        return previousHistoryCommons;
    }

    public void setPreviousHistoryCommons(String previousHistoryCommons) {
        this.previousHistoryCommons = previousHistoryCommons;
    }

    /**
     * Starts true for every new instance, including those made by generate and Builder, and
     * changes only through setEditEnable.
     */
    private boolean editEnable = true;

    public PatientRecord() {
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    /** The sex as the app's enum, from the server's code in sex; null when none is set. */
    @JSONField(serialize = false)
    public Sex getSexEnum() {
        // Null or empty text returns before parsing, so Integer.parseInt never sees it.
        if (TextUtils.isEmpty(sex)) {
            return null;
        }
        // Example: sex "2" is passed as 2 to Sex.setBjValue; sex "x" throws NumberFormatException,
        // caught to return null. The serialize = false annotation keeps this derived value out of
        // the JSON written to a parcel.
        try {
            return Sex.setBjValue(Integer.parseInt(sex));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether this is the user's default record (defaultFlag "1"). */
    public boolean defaultPatient() {
        return TextUtils.equals(defaultFlag, "1");
    }

    /**
     * The fields one health item's editor saves (AddHealthInformationActivity): codes are the
     * chosen tags, detail the free text (for marriageState: the birth state code).
     */
    public static PatientRecord generate(AddHealthRecord item, String archiveId, String codes, String detail) {
        PatientRecord record = new PatientRecord();
        // The archive id goes into id here, whereas generateMedicalRecord puts it in archiveId;
        // every field outside the chosen item stays null.
        record.setId(archiveId);
        record.fill(item, codes, detail);
        return record;
    }

    /** As generate, for the health information of an inquiry (archiveId and assistCode). */
    public static PatientRecord generateMedicalRecord(AddHealthRecord item, String archiveId, String assistCode,
                                                      String codes, String detail) {
        PatientRecord record = new PatientRecord();
        record.setArchiveId(archiveId);
        // id stays null here, and so do name and ID number, so two records from this method
        // compare equal in equals.
        record.setAssistCode(assistCode);
        record.fill(item, codes, detail);
        return record;
    }

    private void fill(AddHealthRecord item, String codes, String detail) {
        // A null item leaves only the key fields set; the check also keeps the switch from
        // throwing on null.
        if (item == null) {
            return;
        }
        // One case for each of the nine items; for drink and smoke history detail is dropped.
        // Example: DRUG_ALLERGY with codes "a,b" and detail "rash" sets drugAllergyLabels to "a,b"
        // and drugAllergyComments to "rash".
        switch (item) {
            case LIFE_STYLE:
                setLifeHabitLabels(codes);
                setLifeHabitComment(detail);
                break;
            case MARRIAGE_STATE:
                setMarriageState(codes);
                setBirthState(detail);
                break;
            case PREVIOUS_HISTORY:
                setPreviousHistoryLabels(codes);
                // Written to this class's own previousHistoryCommons field, not to the inherited
                // previousHistoryComments.
                previousHistoryCommons = detail;
                break;
            case OPERATE_INJURE:
                setOperateInjureLabels(codes);
                setOperateInjureComment(detail);
                break;
            case FAMILY_DISHIS:
                setFamilyDisHisLabels(codes);
                setFamilyDisHisComment(detail);
                break;
            case DRUG_ALLERGY:
                setDrugAllergyLabels(codes);
                setDrugAllergyComments(detail);
                break;
            case FOOD_ALLERGY:
                setFoodAllergyLabels(codes);
                setFoodAllergyComments(detail);
                break;
            case DRINK_HISTORY:
                setDrinkHistoryLabels(codes);
                break;
            case SMOKE_HISTORY:
                setSmokeHistoryLabels(codes);
                break;
        }
    }

    /** The same record: the same id, or, for records without one, the same name and ID number. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatientRecord)) {
            return false;
        }
        PatientRecord other = (PatientRecord) o;
        // Once either side has a non-empty id, only ids decide: ids "7" and null are unequal even
        // when names and ID numbers match.
        if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(other.id)) {
            return TextUtils.equals(id, other.id);
        }
        // Reached only when both ids are null or empty.
        return TextUtils.equals(name, other.name) && TextUtils.equals(idCard, other.idCard);
    }

    @Override
    public int hashCode() {
        // Hashes by id alone; records matched by name and ID number have null or empty ids, and
        // both give 0, so equal records share a hash.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole record, inherited health fields included, goes out as one JSON string; flags
        // is not used, and createFromParcel must read exactly this one string back.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<PatientRecord> CREATOR = new Creator<PatientRecord>() {
        @Override
        public PatientRecord createFromParcel(Parcel in) {
            // Parses the string written by writeToParcel; fields the JSON lacks keep their
            // constructor defaults, such as editEnable true.
            return JSON.parseObject(in.readString(), PatientRecord.class);
        }

        @Override
        public PatientRecord[] newArray(int size) {
            return new PatientRecord[size];
        }
    };

    /** Builds the partial records the app sends to create or update a record. */
    public static class Builder {
        /**
         * One instance per Builder: build returns it without copying, so setters called after
         * build change the record already returned.
         */
        private final PatientRecord record = new PatientRecord();

        public Builder setId(String id) {
            // Subclass fields are set directly; the inherited fields further down go through their
            // public setters, and anything never set stays null.
            record.id = id;
            return this;
        }

        public Builder setIdCard(String idCard) {
            record.idCard = idCard;
            return this;
        }

        public Builder setDefaultFlag(String defaultFlag) {
            record.defaultFlag = defaultFlag;
            return this;
        }

        public Builder setName(String name) {
            record.name = name;
            return this;
        }

        public Builder setBirthDate(Long birthDate) {
            record.birthDate = birthDate;
            return this;
        }

        public Builder setSex(String sex) {
            record.sex = sex;
            return this;
        }

        public Builder setRelation(String relation) {
            record.relation = relation;
            return this;
        }

        public Builder setHeight(String height) {
            record.setHeight(height);
            return this;
        }

        public Builder setWeight(String weight) {
            record.setWeight(weight);
            return this;
        }

        public Builder setArchiveId(String archiveId) {
            record.setArchiveId(archiveId);
            return this;
        }

        public Builder setAssistCode(String assistCode) {
            record.setAssistCode(assistCode);
            return this;
        }

        public PatientRecord build() {
            return record;
        }
    }
}
