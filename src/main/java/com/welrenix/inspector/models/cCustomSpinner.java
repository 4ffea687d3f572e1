/*
 * A Spinner that keeps the same kind of question data as the image button, through plain getters
 * and setters, but without the file name and read-only flag and with a second answer slot. The
 * spinner never reads or changes these fields on its own, so a selection change in the widget does
 * not update answer.
 */
package com.welrenix.inspector.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class cCustomSpinner extends Spinner {

    private String categoryKey;
    private String questionKey;
    private String columnKey;
    private long date;
    private String answer;
    /**
     * Held apart from answer; nothing here compares the two or copies one into the other, so any
     * check for a changed answer has to read both.
     */
    private String initialAnswer;
    private String categoryLabel;
    private String questionLabel;
    private String jobOrderADOID;
    /**
     * Defaults to false; the getter keeps the lowercase a after is, as isaMandatoryQuestion.
     */
    private boolean aMandatoryQuestion;
    /**
     * Held as text rather than a number, so any arithmetic on it needs the caller to parse it
     * first.
     */
    private String quantity;


    public cCustomSpinner(Context context) {
        super(context);
    }

    /**
     * The form used when the spinner is inflated from an XML layout.
     */
    public cCustomSpinner(Context context, AttributeSet attrs) {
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

    public String getInitialAnswer() {
        return initialAnswer;
    }

    public void setInitialAnswer(String initialAnswer) {
        this.initialAnswer = initialAnswer;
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
