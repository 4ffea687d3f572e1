/*
 * Holds one assignment log record: its reference, stage, end action type, start and end
 * timestamps, interpreted minutes and user id. It moves between components as a Parcelable.
 * Identity rests on the reference alone, in both equals and hashCode. The formatting helpers turn
 * the stage, the timestamps and the minute count into display text, and Parcel reading and writing
 * must keep the same field order.
 */
package com.welrenix.mes.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.mes.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AssignLog implements Parcelable {

    public String assignLogRef;

    public String operationStage;

    public String endActionType;

    /**
     * Read as epoch milliseconds, since getFormattedStartTime passes it straight to new Date.
     */
    public long startActionTimeStamp;

    public long endActionTimeStamp;

    public int interpretedTimeInMinute;

    public String assignLogUserID;

    public AssignLog() {
    }

    public String getAssignLogRef() {
        return assignLogRef;
    }

    public void setAssignLogRef(String assignLogRef) {
        this.assignLogRef = assignLogRef;
    }

    public String getOperationStage() {
        return operationStage;
    }

    public void setOperationStage(String operationStage) {
        this.operationStage = operationStage;
    }

    public String getEndActionType() {
        return endActionType;
    }

    public void setEndActionType(String endActionType) {
        this.endActionType = endActionType;
    }

    public long getStartActionTimeStamp() {
        return startActionTimeStamp;
    }

    public void setStartActionTimeStamp(long startActionTimeStamp) {
        this.startActionTimeStamp = startActionTimeStamp;
    }

    public long getEndActionTimeStamp() {
        return endActionTimeStamp;
    }

    public void setEndActionTimeStamp(long endActionTimeStamp) {
        this.endActionTimeStamp = endActionTimeStamp;
    }

    public int getInterpretedTimeInMinute() {
        return interpretedTimeInMinute;
    }

    public void setInterpretedTimeInMinute(int interpretedTimeInMinute) {
        this.interpretedTimeInMinute = interpretedTimeInMinute;
    }

    public String getAssignLogUserID() {
        return assignLogUserID;
    }

    public void setAssignLogUserID(String assignLogUserID) {
        this.assignLogUserID = assignLogUserID;
    }

    public static final Creator<AssignLog> CREATOR = new Creator<AssignLog>() {
        @Override
        public AssignLog createFromParcel(Parcel in) {
            return new AssignLog(in);
        }

        @Override
        public AssignLog[] newArray(int size) {
            return new AssignLog[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public AssignLog(Parcel in) {
        assignLogRef = in.readString();
        operationStage = in.readString();
        endActionType = in.readString();
        startActionTimeStamp = in.readLong();
        endActionTimeStamp = in.readLong();
        interpretedTimeInMinute = in.readInt();
        assignLogUserID = in.readString();
    }

    public String getFormattedStage(Context context) {

        return Utils.getStageString(operationStage, context);

    }

    public boolean isFinished() {

        // Compares against the enum constant's name, so the stored text must match it exactly,
        // case included; a null endActionType throws NullPointerException.
        return endActionType.equals(OperationStatusEnum.FINISH.name());

    }

    public String getFormattedStartTime(SimpleDateFormat sdf) {

        // Pattern and time zone both come from the caller's sdf, so the same log can render
        // differently for different formatters.
        return sdf.format(new Date(this.startActionTimeStamp));

    }

    public String getFormattedEndTime(SimpleDateFormat sdf) {

        return sdf.format(new Date(this.endActionTimeStamp));

    }

    public String getFormattedTimeInHourMinute() {
        int totalMinutes = interpretedTimeInMinute;
        // Splits the minute count into hours and leftover minutes: 135 gives 2 and 15, shown as
        // 02:15. Hours above 99 simply take more digits, and a negative count gives negative
        // parts, such as -1:-15 for -75.
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        // A fixed locale keeps the output independent of the device locale.
        String formattedTime = String.format(Locale.CANADA, "%02d:%02d", hours, minutes);

        return formattedTime;

    }

    @Override
    public boolean equals(Object o) {

        // Two logs are equal when their references are equal; a null reference on this object
        // throws NullPointerException at the comparison below.
        if (o instanceof AssignLog) {

            String that = ((AssignLog) o).assignLogRef;

            return this.assignLogRef.equals(that);

        }

        // Any argument that is not an AssignLog, null included, ends here and is compared by
        // identity, so the result is false.
        return super.equals(o);

    }

    @Override
    public int hashCode() {
        // Hashes only the reference, with 0 for null, so that equal logs share a hash code.
        return assignLogRef == null ? 0 : assignLogRef.hashCode();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assignLogRef);
        dest.writeString(operationStage);
        dest.writeString(endActionType);
        dest.writeLong(startActionTimeStamp);
        dest.writeLong(endActionTimeStamp);
        dest.writeInt(interpretedTimeInMinute);
        dest.writeString(assignLogUserID);
    }
}
