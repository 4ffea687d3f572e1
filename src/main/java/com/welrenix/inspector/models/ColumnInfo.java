/*
 * Holds one column's data for a question: an identifier, a mandatory flag, a quantity, a read-only
 * flag and an answer. Its writeToParcel and Parcel constructor handle these five fields in the
 * same order, so the two must always change together.
 */
package com.welrenix.inspector.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ColumnInfo implements Parcelable {

    public String identifierColumn;
    public boolean aMandatoryQuestion;
    /**
     * Boxed, so it can be null; the three-argument constructor autoboxes its double argument.
     */
    public Double quantity;
    public boolean isReadOnly;
    public String answer;

    public ColumnInfo() {
    }

    /**
     * Leaves isReadOnly false and answer null until they are set.
     */
    public ColumnInfo(String identifierColumn, double quantity, boolean aMandatoryQuestion) {
        this.identifierColumn = identifierColumn;
        this.quantity = quantity;
        this.aMandatoryQuestion = aMandatoryQuestion;
    }

    public String getIdentifierColumn() {
        return identifierColumn;
    }

    public void setIdentifierColumn(String identifierColumn) {
        this.identifierColumn = identifierColumn;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifierColumn);
        // Each boolean travels as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.aMandatoryQuestion ? (byte) 1 : (byte) 0);
        // writeValue tags the type, so a null quantity round-trips as null and a value such as 2.5
        // comes back as a Double.
        dest.writeValue(this.quantity);
        dest.writeByte(this.isReadOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.answer);
    }

    protected ColumnInfo(Parcel in) {
        this.identifierColumn = in.readString();
        this.aMandatoryQuestion = in.readByte() != 0;
        this.quantity = (Double) in.readValue(Double.class.getClassLoader());
        this.isReadOnly = in.readByte() != 0;
        this.answer = in.readString();
    }

    public static final Parcelable.Creator<ColumnInfo> CREATOR = new Parcelable.Creator<ColumnInfo>() {
        @Override
        public ColumnInfo createFromParcel(Parcel source) {
            return new ColumnInfo(source);
        }

        @Override
        public ColumnInfo[] newArray(int size) {
            return new ColumnInfo[size];
        }
    };
}
