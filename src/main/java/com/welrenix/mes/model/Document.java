/*
 * Copies the four strings of a DocumentRepresentation into an immutable value that can be written
 * to a Parcel and rebuilt from one. writeToParcel and the Parcel constructor must use the same
 * order (id, name, revision, type) or the fields come back swapped. Android rebuilds instances
 * through CREATOR.
 */
package com.welrenix.mes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.restlet.representation.DocumentRepresentation;

/**
 * A document as the document lists show it, Parcelable so a list of them can travel in a Bundle.
 */
public class Document implements Parcelable {

    private final String id;
    private final String name;
    private final String revision;
    private final String type;

    public Document(DocumentRepresentation representation) {
        id = representation.getId();
        name = representation.getName();
        revision = representation.getRevision();
        type = representation.getType();
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null field comes back null because
     * writeString and readString carry null.
     */
    protected Document(Parcel in) {
        id = in.readString();
        name = in.readString();
        revision = in.readString();
        type = in.readString();
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            // Used by Parcel to size arrays of documents when a list is read back.
            return new Document[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRevision() {
        return revision;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(revision);
        dest.writeString(type);
    }
}
