/*
 * Text field that also carries one question's data: category, question and column keys, their
 * labels, a date, a jobOrderADOID string, a mandatory flag, a quantity and an answer. Nothing in
 * the class reads these values, so each stays at its default (null, 0 or false) until a setter
 * runs, and the getters simply return what was stored.
 */
package com.welrenix.inspector.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class cCustomEditText extends EditText {

    private String categoryKey;
    private String questionKey;
    private String columnKey;
    private long date;
    private String questionLabel;
    private String jobOrderADOID;
    /**
     * Separate from the typed text; getText() and this field stay unrelated until some code copies
     * one into the other.
     */
    private String answer;
    private String categoryLabel;
    private boolean aMandatoryQuestion;
    /**
     * A String, like Question.quantity, rather than ColumnInfo's Double.
     */
    private String quantity;

    public cCustomEditText(Context context) {
        super(context);
    }

    /**
     * This AttributeSet constructor is the one layout inflation uses when the field is declared in
     * XML.
     */
    public cCustomEditText(Context context, AttributeSet attrs) {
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
