package com.ralvonia.handhelddoctorMini.model.suggestion;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ralvonia.core.account.entity.Sex;

/**
 * A patient record (archive): a person the user may see a doctor or buy medicine for, with the
 * health information kept on it. Travels between screens as a Parcelable ("PATIENT_INFO").
 */
public class PatientRecord implements Parcelable {
    private String id;
    private String userId;
    private String name;
    private String idCard;
    private String sex;
    private String age;
    private String ageView;
    private String relation;
    private String relationView;
    private CommonInputTags relationShip;
    private Long birthDate;
    private String defaultFlag;
    private String authenticationFlag;
    private String imgUrl;
    private String platform;
    private String archiveId;
    private String assistCode;
    private String height;
    private String weight;
    private String lifeHabitLabels;
    private String lifeHabitComment;
    private String lifeHabitView;
    private String marriageState;
    private String birthState;
    private String marriageView;
    private String previousHistoryLabels;
    private String previousHistoryCommons;
    private String previousHistoryView;
    private String operateInjureLabels;
    private String operateInjureComment;
    private String operateInjureView;
    private String familyDisHisLabels;
    private String familyDisHisComment;
    private String familyDisHisView;
    private String drugAllergyLabels;
    private String drugAllergyComments;
    private String drugAllergyView;
    private String foodAllergyLabels;
    private String foodAllergyComments;
    private String foodAllergyView;
    private String drinkHistoryLabels;
    private String drinkHistoryView;
    private String smokeHistoryLabels;
    private String smokeHistoryView;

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

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getAssistCode() {
        return assistCode;
    }

    public void setAssistCode(String assistCode) {
        this.assistCode = assistCode;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLifeHabitLabels() {
        return lifeHabitLabels;
    }

    public void setLifeHabitLabels(String lifeHabitLabels) {
        this.lifeHabitLabels = lifeHabitLabels;
    }

    public String getLifeHabitComment() {
        return lifeHabitComment;
    }

    public void setLifeHabitComment(String lifeHabitComment) {
        this.lifeHabitComment = lifeHabitComment;
    }

    public String getLifeHabitView() {
        return lifeHabitView;
    }

    public void setLifeHabitView(String lifeHabitView) {
        this.lifeHabitView = lifeHabitView;
    }

    public String getMarriageState() {
        return marriageState;
    }

    public void setMarriageState(String marriageState) {
        this.marriageState = marriageState;
    }

    public String getBirthState() {
        return birthState;
    }

    public void setBirthState(String birthState) {
        this.birthState = birthState;
    }

    public String getMarriageView() {
        return marriageView;
    }

    public void setMarriageView(String marriageView) {
        this.marriageView = marriageView;
    }

    public String getPreviousHistoryLabels() {
        return previousHistoryLabels;
    }

    public void setPreviousHistoryLabels(String previousHistoryLabels) {
        this.previousHistoryLabels = previousHistoryLabels;
    }

    public String getPreviousHistoryCommons() {
        return previousHistoryCommons;
    }

    public void setPreviousHistoryCommons(String previousHistoryCommons) {
        this.previousHistoryCommons = previousHistoryCommons;
    }

    public String getPreviousHistoryView() {
        return previousHistoryView;
    }

    public void setPreviousHistoryView(String previousHistoryView) {
        this.previousHistoryView = previousHistoryView;
    }

    public String getOperateInjureLabels() {
        return operateInjureLabels;
    }

    public void setOperateInjureLabels(String operateInjureLabels) {
        this.operateInjureLabels = operateInjureLabels;
    }

    public String getOperateInjureComment() {
        return operateInjureComment;
    }

    public void setOperateInjureComment(String operateInjureComment) {
        this.operateInjureComment = operateInjureComment;
    }

    public String getOperateInjureView() {
        return operateInjureView;
    }

    public void setOperateInjureView(String operateInjureView) {
        this.operateInjureView = operateInjureView;
    }

    public String getFamilyDisHisLabels() {
        return familyDisHisLabels;
    }

    public void setFamilyDisHisLabels(String familyDisHisLabels) {
        this.familyDisHisLabels = familyDisHisLabels;
    }

    public String getFamilyDisHisComment() {
        return familyDisHisComment;
    }

    public void setFamilyDisHisComment(String familyDisHisComment) {
        this.familyDisHisComment = familyDisHisComment;
    }

    public String getFamilyDisHisView() {
        return familyDisHisView;
    }

    public void setFamilyDisHisView(String familyDisHisView) {
        this.familyDisHisView = familyDisHisView;
    }

    public String getDrugAllergyLabels() {
        return drugAllergyLabels;
    }

    public void setDrugAllergyLabels(String drugAllergyLabels) {
        this.drugAllergyLabels = drugAllergyLabels;
    }

    public String getDrugAllergyComments() {
        return drugAllergyComments;
    }

    public void setDrugAllergyComments(String drugAllergyComments) {
        this.drugAllergyComments = drugAllergyComments;
    }

    public String getDrugAllergyView() {
        return drugAllergyView;
    }

    public void setDrugAllergyView(String drugAllergyView) {
        this.drugAllergyView = drugAllergyView;
    }

    public String getFoodAllergyLabels() {
        return foodAllergyLabels;
    }

    public void setFoodAllergyLabels(String foodAllergyLabels) {
        this.foodAllergyLabels = foodAllergyLabels;
    }

    public String getFoodAllergyComments() {
        return foodAllergyComments;
    }

    public void setFoodAllergyComments(String foodAllergyComments) {
        this.foodAllergyComments = foodAllergyComments;
    }

    public String getFoodAllergyView() {
        return foodAllergyView;
    }

    public void setFoodAllergyView(String foodAllergyView) {
        this.foodAllergyView = foodAllergyView;
    }

    public String getDrinkHistoryLabels() {
        return drinkHistoryLabels;
    }

    public void setDrinkHistoryLabels(String drinkHistoryLabels) {
        this.drinkHistoryLabels = drinkHistoryLabels;
    }

    public String getDrinkHistoryView() {
        return drinkHistoryView;
    }

    public void setDrinkHistoryView(String drinkHistoryView) {
        this.drinkHistoryView = drinkHistoryView;
    }

    public String getSmokeHistoryLabels() {
        return smokeHistoryLabels;
    }

    public void setSmokeHistoryLabels(String smokeHistoryLabels) {
        this.smokeHistoryLabels = smokeHistoryLabels;
    }

    public String getSmokeHistoryView() {
        return smokeHistoryView;
    }

    public void setSmokeHistoryView(String smokeHistoryView) {
        this.smokeHistoryView = smokeHistoryView;
    }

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
        if (TextUtils.isEmpty(sex)) {
            return null;
        }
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
        record.setId(archiveId);
        record.fill(item, codes, detail);
        return record;
    }

    /** As generate, for the health information of an inquiry (archiveId and assistCode). */
    public static PatientRecord generateMedicalRecord(AddHealthRecord item, String archiveId, String assistCode,
                                                      String codes, String detail) {
        PatientRecord record = new PatientRecord();
        record.setArchiveId(archiveId);
        record.setAssistCode(assistCode);
        record.fill(item, codes, detail);
        return record;
    }

    private void fill(AddHealthRecord item, String codes, String detail) {
        if (item == null) {
            return;
        }
        switch (item) {
            case LIFE_STYLE:
                lifeHabitLabels = codes;
                lifeHabitComment = detail;
                break;
            case MARRIAGE_STATE:
                marriageState = codes;
                birthState = detail;
                break;
            case PREVIOUS_HISTORY:
                previousHistoryLabels = codes;
                previousHistoryCommons = detail;
                break;
            case OPERATE_INJURE:
                operateInjureLabels = codes;
                operateInjureComment = detail;
                break;
            case FAMILY_DISHIS:
                familyDisHisLabels = codes;
                familyDisHisComment = detail;
                break;
            case DRUG_ALLERGY:
                drugAllergyLabels = codes;
                drugAllergyComments = detail;
                break;
            case FOOD_ALLERGY:
                foodAllergyLabels = codes;
                foodAllergyComments = detail;
                break;
            case DRINK_HISTORY:
                drinkHistoryLabels = codes;
                break;
            case SMOKE_HISTORY:
                smokeHistoryLabels = codes;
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
        if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(other.id)) {
            return TextUtils.equals(id, other.id);
        }
        return TextUtils.equals(name, other.name) && TextUtils.equals(idCard, other.idCard);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<PatientRecord> CREATOR = new Creator<PatientRecord>() {
        @Override
        public PatientRecord createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PatientRecord.class);
        }

        @Override
        public PatientRecord[] newArray(int size) {
            return new PatientRecord[size];
        }
    };

    /** Builds the partial records the app sends to create or update a record. */
    public static class Builder {
        private final PatientRecord record = new PatientRecord();

        public Builder setId(String id) {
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
            record.height = height;
            return this;
        }

        public Builder setWeight(String weight) {
            record.weight = weight;
            return this;
        }

        public Builder setArchiveId(String archiveId) {
            record.archiveId = archiveId;
            return this;
        }

        public Builder setAssistCode(String assistCode) {
            record.assistCode = assistCode;
            return this;
        }

        public PatientRecord build() {
            return record;
        }
    }
}
