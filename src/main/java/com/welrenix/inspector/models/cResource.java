/*
 * A Parcelable pair of resource id and name that writes the id and then the name, and reads them
 * back in the same order.
 */
package com.welrenix.inspector.models;

import android.os.Parcel;
import android.os.Parcelable;

public class cResource implements Parcelable {

    /**
     * Public as well as behind getters, so both paths read and write the same value.
     */
    public String resourceId;
    public String resourceName;

    /**
     * Starts both fields as empty strings rather than null.
     */
    public cResource(){
        this.resourceId = "";
        this.resourceName = "";
    }

    /**
     * Reads in the order writeToParcel writes; changing one side alone would swap or corrupt the
     * values.
     */
    protected cResource(Parcel in) {
        resourceId = in.readString();
        resourceName = in.readString();
    }

    public static final Creator<cResource> CREATOR = new Creator<cResource>() {
        @Override
        public cResource createFromParcel(Parcel in) {
            return new cResource(in);
        }

        @Override
        public cResource[] newArray(int size) {
            return new cResource[size];
        }
    };

    /**
     * The framework finds CREATOR through the static field; this getter returns that same
     * instance.
     */
    public static Creator<cResource> getCREATOR() {
        return CREATOR;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
        dest.writeString(resourceName);
    }
}
