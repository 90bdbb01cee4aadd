/*
 * Holds a patient's health information as flat String fields: body measures, several history and
 * allergy items, and the measurements and images of a check. Most items come as a triple of label
 * codes, a free-text comment and a display text, but drink and smoke history have no comment field
 * and marriage splits into a marriage state and a birth state. No setter checks or parses its
 * value, so numeric values stay as text. PatientRecord extends this class and fills one item's
 * fields at a time through these setters.
 */
package com.ralvonia.handhelddoctorMini.model.record;

/**
 * A patient's health information (medicalHistoryAssist): the eleven rows of the health record
 * screen as label codes, free comments and the server's display text, plus the check fields.
 */
public class PatientMedicalRecord {
    /**
     * archiveId and assistCode are the keys set by PatientRecord.generateMedicalRecord; both stay
     * null in records made by PatientRecord.generate, which sets the subclass id instead.
     */
    private String archiveId;
    private String assistCode;
    /**
     * Height and weight are Strings, so units and decimal format are whatever the caller puts in;
     * anything doing arithmetic has to parse them and handle null.
     */
    private String height;
    private String weight;
    /**
     * Labels, comment and view are three separate fields: setting the label codes does not refresh
     * lifeHabitView, which changes only through its own setter.
     */
    private String lifeHabitLabels;
    private String lifeHabitComment;
    private String lifeHabitView;
    /**
     * PatientRecord.fill stores the chosen codes here and the editor's second value in birthState,
     * instead of a free comment as for the other items.
     */
    private String marriageState;
    private String birthState;
    private String marriageView;
    /**
     * The name ends in Comments here but in Comment for life habit, operation and family history,
     * so code that maps these by name must use each spelling as written.
     */
    private String previousHistoryLabels;
    private String previousHistoryComments;
    private String previousHistoryView;
    /**
     * operateInjure follows the same triple; its codes and comment arrive together from
     * PatientRecord.fill for OPERATE_INJURE.
     */
    private String operateInjureLabels;
    private String operateInjureComment;
    private String operateInjureView;
    private String familyDisHisLabels;
    private String familyDisHisComment;
    /**
     * familyDisHis follows the same pattern; fill writes its labels and comment only, never the
     * view.
     */
    private String familyDisHisView;
    private String drugAllergyLabels;
    private String drugAllergyComments;
    private String drugAllergyView;
    private String foodAllergyLabels;
    private String foodAllergyComments;
    private String foodAllergyView;
    /**
     * Drink and smoke history carry only labels and a view; PatientRecord.fill writes the codes
     * for these two items and drops the free text.
     */
    private String drinkHistoryLabels;
    private String drinkHistoryView;
    private String smokeHistoryLabels;
    private String smokeHistoryView;
    /**
     * One String, though the name is plural; how several images are joined in it is not set by
     * this class.
     */
    private String prescriptionImages;
    /**
     * hospitalName sits with the check fields; nothing ties it to archiveId or any other field.
     */
    private String hospitalName;
    /**
     * Temperature, heart rate and both blood pressures are kept as text with no range check, so an
     * empty or non-numeric value passes through unchanged.
     */
    private String temperature;
    private String heartRate;
    /**
     * High and low pressure are separate fields; nothing here checks that high is above low.
     */
    private String highPressure;
    private String lowPressure;
    private String otherCheck;
    /**
     * A single String like prescriptionImages; the two are set independently.
     */
    private String checkImages;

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

    public String getPreviousHistoryComments() {
        return previousHistoryComments;
    }

    public void setPreviousHistoryComments(String previousHistoryComments) {
        this.previousHistoryComments = previousHistoryComments;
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

    public String getPrescriptionImages() {
        return prescriptionImages;
    }

    public void setPrescriptionImages(String prescriptionImages) {
        this.prescriptionImages = prescriptionImages;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(String highPressure) {
        this.highPressure = highPressure;
    }

    public String getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(String lowPressure) {
        this.lowPressure = lowPressure;
    }

    public String getOtherCheck() {
        return otherCheck;
    }

    public void setOtherCheck(String otherCheck) {
        this.otherCheck = otherCheck;
    }

    public String getCheckImages() {
        return checkImages;
    }

    public void setCheckImages(String checkImages) {
        this.checkImages = checkImages;
    }

}
