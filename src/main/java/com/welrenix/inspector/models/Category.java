/*
 * Holds one category of questions: its key, label and weight, the questions, per-column info, a
 * column count and question histories. Categories sort by key through compareTo and travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same six
 * fields in the same order, and both history lists are never written out.
 */
package com.welrenix.inspector.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Category implements Comparable, Parcelable{

    public String aCategoryKey;

    public String aCategoryLabel;

    public Integer aCategoryWeight;

    public ArrayList<Question> aQuestions;

    /**
     * May be null; read it through getQuestionHistories, which creates an empty list on first use.
     */
    public ArrayList<cInspectionHistory.QuestionHistory> questionHistories;
    /**
     * Starts empty on every instance, including ones rebuilt from a parcel, because it is never
     * parcelled.
     */
    public ArrayList<cInspectionHistory.QuestionHistory> questionHistoriesCache = new ArrayList<>(0);

    public ArrayList<ColumnInfo> aColumnInfo;

    public int aColumnNumber;

    public Category(){

    }

    public String getaCategoryKey() {
        return aCategoryKey;
    }

    public void setaCategoryKey(String aCategoryKey) {
        this.aCategoryKey = aCategoryKey;
    }

    public String getaCategoryLabel() {
        return aCategoryLabel;
    }

    public void setaCategoryLabel(String aCategoryLabel) {
        this.aCategoryLabel = aCategoryLabel;
    }

    public Integer getaCategoryWeight() {
        return aCategoryWeight;
    }

    public void setaCategoryWeight(Integer aCategoryWeight) {
        this.aCategoryWeight = aCategoryWeight;
    }

    public ArrayList<Question> getaQuestions() {
        return aQuestions;
    }

    public void setaQuestions(ArrayList<Question> aQuestions) {
        this.aQuestions = aQuestions;
    }

    public int getColumnNumber() {
        return aColumnNumber;
    }

    public void setColumnNumber(int aColumnNumber) {
        this.aColumnNumber = aColumnNumber;
    }

    public ArrayList<cInspectionHistory.QuestionHistory> getQuestionHistories() {
        if (questionHistories == null)
            questionHistories = new ArrayList<>();
        return questionHistories;
    }

    public void setQuestionHistories(ArrayList<cInspectionHistory.QuestionHistory> questionHistories) {
        this.questionHistories = questionHistories;
    }

    public ArrayList<ColumnInfo> getaColumnInfo() {
        return aColumnInfo;
    }

    public void setaColumnInfo(ArrayList<ColumnInfo> aColumnInfo) {
        this.aColumnInfo = aColumnInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aCategoryKey);
        dest.writeString(this.aCategoryLabel);
        // writeValue keeps a null weight as null, and the constructor reads it back with
        // readValue.
        dest.writeValue(this.aCategoryWeight);
        // A list written as null comes back as null from createTypedArrayList, not as an empty
        // list.
        dest.writeTypedList(this.aQuestions);
        dest.writeTypedList(this.aColumnInfo);
        dest.writeInt(this.aColumnNumber);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reordering either side shifts every later
     * value. Histories are not restored, so questionHistories starts null.
     */
    protected Category(Parcel in) {
        this.aCategoryKey = in.readString();
        this.aCategoryLabel = in.readString();
        this.aCategoryWeight = (Integer) in.readValue(Integer.class.getClassLoader());
        this.aQuestions = in.createTypedArrayList(Question.CREATOR);
        this.aColumnInfo = in.createTypedArrayList(ColumnInfo.CREATOR);
        this.aColumnNumber = in.readInt();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        // Orders by plain String comparison of aCategoryKey, so "B" sorts before "a"; a null key
        // on either side throws NullPointerException, and a non-Category argument fails the cast.
        return aCategoryKey.compareTo(((Category)o).aCategoryKey);
    }
}
