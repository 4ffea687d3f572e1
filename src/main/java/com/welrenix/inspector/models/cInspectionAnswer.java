/*
 * A Serializable record of one answered question: its keys, labels, answer text and type, and the
 * operation, resource, batch and job-order ids it belongs to. All state is String or long, so Java
 * serialization can write the whole object. Every field is read and written through plain getters
 * and setters with no checks.
 */
package com.welrenix.inspector.models;

import java.io.Serializable;

public class cInspectionAnswer implements Serializable
{
    private String categoryKey;
    private String questionKey;
    private long date;
    private String answer;
    private String answerType;
    /**
     * No constructor sets id; it only gets a value through setId.
     */
    private String id;
    private String columnKey;
    private String operationADOID;
    /**
     * Java serialization stores this under its field name, spelled ADODI as in the accessors, so
     * renaming it changes the serialized form.
     */
    private String resourceADODI;
    private String warehouseItemBatchID;
    private String questionLabel;
    private String categoryLabel;

    private String jobOrderADOID;
    /**
     * Held as text, unlike the boolean flag on the view classes, so any conversion between the two
     * is left to the caller.
     */
    private String mandatory;
    private String columnType;
    private String quantity;

    /**
     * Leaves every field null and date 0.
     */
    public cInspectionAnswer(){}

    /**
     * Arguments come in a different order from the fields: answer and answerType first, then the
     * keys, then the ids and labels. Date, id, columnKey, columnType and quantity are not set
     * here, so they stay 0 or null until their setters run.
     */
    public cInspectionAnswer(String answer, String answerType, String categoryKey, String questionKey,
                             String aOperationADOID, String aResourceADODI, String aWarehouseItemBatchID,
                             String aQuestionLabel, String aCategoryLabel, String aJobOrderADOID,
                             String aMandatory)
    {
        this.categoryKey = categoryKey;
        this.questionKey = questionKey;
        operationADOID = aOperationADOID;
        resourceADODI = aResourceADODI;
        warehouseItemBatchID = aWarehouseItemBatchID;
        this.answer = answer;
        this.answerType = answerType;
        questionLabel = aQuestionLabel;
        categoryLabel = aCategoryLabel;
        jobOrderADOID = aJobOrderADOID;
        mandatory = aMandatory;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getColumnKey() {
        return columnKey;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    /**
     * Overwrites the key passed to the constructor; it sits apart from its getter but works on the
     * same field.
     */
    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public String getOperationADOID() {
        return operationADOID;
    }

    public void setOperationADOID(String operationADOID) {
        this.operationADOID = operationADOID;
    }

    public String getResourceADODI() {
        return resourceADODI;
    }

    public void setResourceADODI(String resourceADODI) {
        this.resourceADODI = resourceADODI;
    }

    public String getWarehouseItemBatchID() {
        return warehouseItemBatchID;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    public String getQuestionLabel() {
        return questionLabel;
    }

    public void setQuestionLabel(String questionLabel) {
        this.questionLabel = questionLabel;
    }

    public String getJobOrderADOID() {
        return jobOrderADOID;
    }

    public void setJobOrderADOID(String jobOrderADOID) {
        this.jobOrderADOID = jobOrderADOID;
    }

    public void setWarehouseItemBatchID(String warehouseItemBatchID) {
        this.warehouseItemBatchID = warehouseItemBatchID;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
