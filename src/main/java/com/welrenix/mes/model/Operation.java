/*
 * Carries one operation's identifying strings, its allowed, good, scrap and required quantities,
 * and a boolean flag, and passes them between components as a Parcelable. With the no-argument
 * constructor, string fields start empty and quantities start at 0.0. getOrderItems joins a
 * representation's order item names into one display string.
 */
package com.welrenix.mes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;

public class Operation implements Parcelable {

    public String id = "";
    public String name = "";
    public String shortDescription = "";
    public String oIName = "";
    public String partRevName = "";
    public String jobName = "";

    public Double allowedScrapQty = 0.0;
    public Double goodQty = 0.0;
    public Double scrapQty = 0.0;
    public Double reqQty = 0.0;

    public boolean aVueSimplifier = false;

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };


    /**
     * Reads jobName before partRevName, the same order writeToParcel uses, which differs from the
     * field declaration order; both sides must change together.
     */
    protected Operation(Parcel in) {
        id = in.readString();
        name = in.readString();
        shortDescription = in.readString();
        oIName = in.readString();
        jobName = in.readString();
        partRevName = in.readString();
        allowedScrapQty = in.readDouble();
        goodQty = in.readDouble();
        scrapQty = in.readDouble();
        reqQty = in.readDouble();
        aVueSimplifier = in.readBoolean();
    }

    public Operation () {  }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shortDescription);
        dest.writeString(oIName);
        dest.writeString(jobName);
        dest.writeString(partRevName);
        // writeDouble takes a primitive, so a null quantity here throws NullPointerException on
        // unboxing.
        dest.writeDouble(allowedScrapQty);
        dest.writeDouble(goodQty);
        dest.writeDouble(scrapQty);
        dest.writeDouble(reqQty);
        dest.writeBoolean(aVueSimplifier);
    }

    public String getOrderItems(OperationRepresentation operationRepresentation) {

        String oiList = "";

        for (String s : operationRepresentation.getOrderItemNames()) {
            // Each name gets " ," appended, so names a and b build "a ,b ," before trimming.
            oiList += s + " ,";
        }

        // Drop the trailing separator
        if (!oiList.isEmpty()) {
            // Cutting the last two characters removes the final " ," and gives "a ,b"; an empty
            // name list skips this and returns the empty string.
            oiList = oiList.substring(0, oiList.length() - 2);
        }

        return oiList;
    }
}
