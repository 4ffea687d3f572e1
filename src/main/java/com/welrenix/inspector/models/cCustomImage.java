/*
 * An ImageButton that also carries one inspection question's data through plain getters and
 * setters: keys, labels, answer, file name, date, quantity, and mandatory and read-only flags. The
 * class never reads these values itself, so each holds only what the code that builds the button
 * stores in it. Unset fields stay null, 0 or false.
 */
package com.welrenix.inspector.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class cCustomImage extends ImageButton {

    private String categoryKey;
    private String questionKey;
    private String columnKey;
    /**
     * Stays 0 until setDate is called; the class attaches no unit to it.
     */
    private long date;
    private String fileName;
    private String answer;
    private String categoryLabel;
    private String questionLabel;

    private String jobOrderADOID;
    private boolean aMandatoryQuestion;
    /**
     * The setter's parameter is named readOnly, so the assignment there reaches this field without
     * a this prefix.
     */
    private boolean isReadOnly;

    private String quantity;


    /**
     * Used when the button is built in code; every extra field starts as null, 0 or false until
     * its setter runs.
     */
    public cCustomImage(Context context) {
        super(context);
    }

    /**
     * The framework calls this form when the button is inflated from an XML layout, passing the
     * layout's attributes on to ImageButton.
     */
    public cCustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setQuestionKey(String questionKey) {
        this.questionKey = questionKey;
    }

    public String getColumnKey() {
        return columnKey;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public boolean isaMandatoryQuestion() {
        return aMandatoryQuestion;
    }

    public void setaMandatoryQuestion(boolean aMandatoryQuestion) {
        this.aMandatoryQuestion = aMandatoryQuestion;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
