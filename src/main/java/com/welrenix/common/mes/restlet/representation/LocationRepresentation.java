package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.io.Serializable;

/**
 * A location holding a quantity (maxQty) of a warehouse item, batch or occurrence (wiBatchOccID), with the
 * quantity to consume from it. Serializable: the consumption domain parcels maps of these.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "location")
public class LocationRepresentation extends AbstractRepresentation implements IRepresentation, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private double maxQty;
    private double qtyToconsume;
    private String wiBatchOccID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public double getMaxQty() {
        return maxQty;
    }

    public double getQtyToconsume() {
        return qtyToconsume;
    }

    public void setQtyToconsume(double qtyToconsume) {
        this.qtyToconsume = qtyToconsume;
    }

    public String getWiBatchOccID() {
        return wiBatchOccID;
    }

    public void setWiBatchOccID(String wiBatchOccID) {
        this.wiBatchOccID = wiBatchOccID;
    }
}
