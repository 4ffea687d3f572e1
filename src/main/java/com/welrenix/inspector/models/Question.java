/*
 * Holds one question: label, key, default value, input type, weight, mandatory flag, drop-list
 * values, the owning category and column, a date, plus column type, quantity, read-only flag and
 * answer. The eleven-argument constructor sets the first group, while columnType, quantity,
 * isReadOnly and answer are set only through setters or a parcel. writeToParcel and the Parcel
 * constructor move all fifteen fields in one fixed order, so a change to one must be mirrored in
 * the other.
 */
package com.welrenix.inspector.models;

import android.os.Parcel;
import android.os.Parcelable;

//------------------------------------------------------------------------
// This class is used to store a question
//------------------------------------------------------------------------

public class Question implements Parcelable {

    public String aQuestionLabel;

    public String aQuestionKey;

    public String aQuestionDefaultValue;

    public int aQuestionWeight;

    public boolean aMandatoryQuestion;

    public String columnType;

    /**
     * Choices for a drop-list question; may be null, and writeStringArray with createStringArray
     * carries a null array through as null.
     */
    public String[] aDropListValues;

    public String categoryKey;

    public String categoryLabel;

    public String columnKey;

    /**
     * Defaults to 0 and is parcelled as a raw long.
     */
    public long date;

    /**
     * Kept as a String here, whereas ColumnInfo stores quantity as a Double, so moving values
     * between them needs parsing.
     */
    public String quantity;

    public boolean isReadOnly;

    public String answer;

    /**
     * May be null; a null type survives the parcel round trip through a -1 marker.
     */
    public InputType aType;

    /**
     * Parcels store the ordinal of these constants, so inserting or reordering them changes how
     * parcels already written decode.
     */
    public enum InputType {
        DROPLIST, TXT, DATE, CHECKBOX, INTEGER, BOOLEAN, DOUBLE, PHOTO, CAMERA_IMAGE, CAMERA_QR
    }

    public Question(){

    }

    /**
     * Leaves columnType, quantity and answer null and isReadOnly false; the drop-list array is
     * stored as given, not copied.
     */
    public Question(String aQuestionLabel, String aQuestionKey, String aQuestionDefaultValue, InputType aType, int aQuestionWeight, boolean aMandatoryQuestion, String[] aDropListValues, String categoryKey, String categoryLabel, String columnKey, long date){
        this.aQuestionLabel = aQuestionLabel;
        this.aQuestionKey = aQuestionKey;
        this.aQuestionDefaultValue = aQuestionDefaultValue;
        this.aType = aType;
        this.aQuestionWeight = aQuestionWeight;
        this.aMandatoryQuestion = aMandatoryQuestion;
        this.aDropListValues = aDropListValues;
        this.categoryKey = categoryKey;
        this.categoryLabel = categoryLabel;
        this.columnKey = columnKey;
        this.date = date;
    }

    public String getaQuestionKey() {
        return aQuestionKey;
    }

    public void setaQuestionKey(String aQuestionKey) {
        this.aQuestionKey = aQuestionKey;
    }

    public String getaQuestionDefaultValue() {
        return aQuestionDefaultValue;
    }

    public void setaQuestionDefaultValue(String aQuestionDefaultValue) {
        this.aQuestionDefaultValue = aQuestionDefaultValue;
    }

    public int getaQuestionWeight() {
        return aQuestionWeight;
    }

    public void setaQuestionWeight(int aQuestionWeight) {
        this.aQuestionWeight = aQuestionWeight;
    }

    public boolean isaMandatoryQuestion() {
        return aMandatoryQuestion;
    }

    public void setaMandatoryQuestion(boolean aMandatoryQuestion) {
        this.aMandatoryQuestion = aMandatoryQuestion;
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

    public String getaQuestionLabel() {
        return aQuestionLabel;
    }

    public void setaQuestionLabel(String aQuestionLabel) {
        this.aQuestionLabel = aQuestionLabel;
    }

    public InputType getaType() {
        return aType;
    }

    public void setaType(InputType aType) {
        this.aType = aType;
    }

    public String[] getaDropListValues() {
        return aDropListValues;
    }

    public void setaDropListValues(String[] aDropListValues) {
        this.aDropListValues = aDropListValues;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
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

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Returns the same instance as the static CREATOR field.
     */
    public static Parcelable.Creator<Question> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aQuestionLabel);
        dest.writeString(this.aQuestionKey);
        dest.writeString(this.aQuestionDefaultValue);
        // Writes -1 for a null type, otherwise its ordinal: TXT becomes 1, PHOTO 7 and CAMERA_QR
        // 9.
        dest.writeInt(this.aType == null ? -1 : this.aType.ordinal());
        dest.writeInt(this.aQuestionWeight);
        // The mandatory and read-only flags each take one byte, 1 or 0.
        dest.writeByte(this.aMandatoryQuestion ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.aDropListValues);
        dest.writeString(this.categoryKey);
        dest.writeString(this.categoryLabel);
        dest.writeString(this.columnKey);
        dest.writeLong(this.date);
        dest.writeString(this.columnType);
        dest.writeString(this.quantity);
        dest.writeByte(this.isReadOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.answer);
    }

    /**
     * Must read in the order writeToParcel writes; swapping two string reads would silently put
     * values in the wrong fields instead of failing.
     */
    protected Question(Parcel in) {
        this.aQuestionLabel = in.readString();
        this.aQuestionKey = in.readString();
        this.aQuestionDefaultValue = in.readString();
        int tmpAType = in.readInt();
        // Maps -1 back to null and any other number n to values()[n]; a number outside 0 to 9
        // throws ArrayIndexOutOfBoundsException.
        this.aType = tmpAType == -1 ? null : InputType.values()[tmpAType];
        this.aQuestionWeight = in.readInt();
        this.aMandatoryQuestion = in.readByte() != 0;
        this.aDropListValues = in.createStringArray();
        this.categoryKey = in.readString();
        this.categoryLabel = in.readString();
        this.columnKey = in.readString();
        this.date = in.readLong();
        this.columnType = in.readString();
        this.quantity = in.readString();
        this.isReadOnly = in.readByte() != 0;
        this.answer = in.readString();
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
