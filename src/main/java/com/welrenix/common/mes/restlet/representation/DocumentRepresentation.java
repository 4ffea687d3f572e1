/*
 * Describes one document so that Jackson can write it as JSON or as an XML element named document.
 * Its fields hold the document's identity, descriptions, type, revision, iteration and source.
 * Every field is a String read and set through plain accessors with no checks. equals and hashCode
 * work from the same eight fields: description, id, name, revision, shortDescription, sourceID,
 * sourceType and type, so equal instances hash alike. toString prints those fields plus the
 * inherited self value.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * Fields left null are omitted from the output, so a document with only name and id set serialises
 * to just those two properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "document")
public class DocumentRepresentation extends AbstractRepresentation implements IRepresentation {
    // ------------------Attributes--------------------
    private String name;
    private String id;
    private String shortDescription;
    private String description;
    private String type;
    private String revision;
    private String iteration;

    private String sourceID;
    private String sourceType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setIteration(String iteration) {
        this.iteration = iteration;
    }

    public String getIteration() {
        return iteration;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
    //----------------- Getters and Setters ----------------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    //----------------------methods---------------
    @Override
    public String toString() {
        // Joins the values in a fixed order, and a null field prints as the word null.
        return "DocumentRepresentation [name=" + name + ", id=" + id + ", shortDescription=" + shortDescription
                + ", description=" + description + ", self=" + self + ", type=" + type + ", revision=" + revision
                + ", sourceID=" + sourceID + ", sourceType=" + sourceType + "]";
    }

    /**
     * Starts from 1 and takes the eight fields in alphabetical order. For each one it multiplies
     * by 31 and adds the field's hash, or 0 when the field is null. With every field null, the
     * result is 31 to the eighth power wrapped into int range.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((revision == null) ? 0 : revision.hashCode());
        result = prime * result + ((shortDescription == null) ? 0 : shortDescription.hashCode());
        result = prime * result + ((sourceID == null) ? 0 : sourceID.hashCode());
        result = prime * result + ((sourceType == null) ? 0 : sourceType.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /**
     * Instances of different classes, subclasses included, are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DocumentRepresentation other = (DocumentRepresentation) obj;
        // Every field follows the same pattern: two nulls match, and a null against a value does
        // not. Two values must be equal by String.equals, which is case-sensitive, so "Rev A" and
        // "rev a" differ.
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (revision == null) {
            if (other.revision != null) {
                return false;
            }
        } else if (!revision.equals(other.revision)) {
            return false;
        }
        if (shortDescription == null) {
            if (other.shortDescription != null) {
                return false;
            }
        } else if (!shortDescription.equals(other.shortDescription)) {
            return false;
        }
        if (sourceID == null) {
            if (other.sourceID != null) {
                return false;
            }
        } else if (!sourceID.equals(other.sourceID)) {
            return false;
        }
        if (sourceType == null) {
            if (other.sourceType != null) {
                return false;
            }
        } else if (!sourceType.equals(other.sourceType)) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        // Reached only when all eight compared fields matched.
        return true;
    }

}
