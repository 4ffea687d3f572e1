/*
 * Describes one grouped operation: identifiers, state and stage, material, resource, user and
 * constraint names, descriptions, five timing values and a list of child Operation objects. The
 * no-argument constructor starts strings empty, the state at the NEW status and the list empty.
 * The Parcel constructor restores everything in writeToParcel's order, including the child list
 * through Operation.CREATOR. toString builds the display label, and getPbSubOperation finds a
 * child by id.
 */
package com.welrenix.mes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.enums.OperationStatusEnum;

import java.util.ArrayList;

public class PbOperation implements Parcelable {

    public String id;

    public String name;

    public String opName;

    public String pbConstraintName;

    public String state;

    public String stage;

    /**
     * Child operations searched by getPbSubOperation and written as a typed list between the
     * strings and the longs of the parcel.
     */
    public ArrayList<Operation> listOperations;

    public String materialName;

    public String materialThickness;

    public String resourceName;

    public String userID;

    public String constraintName;

    public String shortDescription;

    public String description;

    public long lastAssignationTimeInMillis = 0;

    public long estimatedSetupTimeInMillis = 0;

    public long estimatedActivityTimeInMillis = 0;

    public long setupTimeInMillis = 0;

    public long activityTimeInMillis = 0;

    public static final Creator<PbOperation> CREATOR = new Creator<PbOperation>() {
        @Override
        public PbOperation createFromParcel(Parcel in) {
            return new PbOperation(in);
        }

        @Override
        public PbOperation[] newArray(int size) {
            return new PbOperation[size];
        }
    };

    public PbOperation() {
        this.id = "";
        this.name = "";
        this.opName = "";
        this.pbConstraintName = "";
        // A new instance starts in the NEW status, stored as the enum's string form rather than
        // the enum itself.
        this.state = OperationStatusEnum.NEW.toString();
        this.stage = "";

        this.materialName = "";
        this.materialThickness = "";

        this.resourceName = "";
        this.userID = "";
        this.constraintName = "";
        this.shortDescription = "";
        this.description = "";

        // Starting with an empty list lets getPbSubOperation run on a fresh instance and return
        // null instead of failing.
        this.listOperations = new ArrayList<>();

        this.lastAssignationTimeInMillis = 0;
        this.estimatedSetupTimeInMillis = 0;
        this.estimatedActivityTimeInMillis = 0;

        this.setupTimeInMillis = 0;
        this.activityTimeInMillis = 0;
    }

    public PbOperation(Parcel in) {
        id = in.readString();
        name = in.readString();
        opName = in.readString();
        pbConstraintName = in.readString();
        // stage is read before state, matching writeToParcel, though the fields are declared in
        // the opposite order.
        stage = in.readString();
        state = in.readString();

        materialName = in.readString();
        materialThickness = in.readString();

        resourceName = in.readString();
        userID = in.readString();

        constraintName = in.readString();
        shortDescription = in.readString();
        description = in.readString();

        // Must match writeTypedList in writeToParcel
        listOperations = in.createTypedArrayList(Operation.CREATOR);

        lastAssignationTimeInMillis = in.readLong();
        estimatedSetupTimeInMillis = in.readLong();
        estimatedActivityTimeInMillis = in.readLong();

        setupTimeInMillis = in.readLong();
        activityTimeInMillis = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {

        // Both names are compared after trimming, so "A " and "A" count as equal and only the name
        // is returned; otherwise the label looks like "A [B]". A null name or opName throws
        // NullPointerException.
        if (this.name.trim().equals(this.opName.trim())) {
            return this.name;
        }
        else {
            return this.name + " [" + this.opName + "]";
        }
    }

    /**
     * Returns the first child whose id equals operationRef, or null when none matches. A null
     * operationRef throws NullPointerException at the first child, while an empty list returns
     * null without calling equals.
     */
    public Operation getPbSubOperation(String operationRef) {

        for (Operation operation : listOperations) {
            if (operationRef.equals(operation.id)) {
                return operation;
            }
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(opName);
        dest.writeString(pbConstraintName);
        dest.writeString(stage);
        dest.writeString(state);
        dest.writeString(materialName);
        dest.writeString(materialThickness);
        dest.writeString(resourceName);
        dest.writeString(userID);

        dest.writeString(constraintName);
        dest.writeString(shortDescription);
        dest.writeString(description);

        // Written at this exact position so that createTypedArrayList in the Parcel constructor
        // finds the list between the description string and the first long.
        dest.writeTypedList(listOperations);


        dest.writeLong(lastAssignationTimeInMillis);
        dest.writeLong(estimatedSetupTimeInMillis);
        dest.writeLong(estimatedActivityTimeInMillis);

        dest.writeLong(setupTimeInMillis);
        dest.writeLong(activityTimeInMillis);
    }
}
