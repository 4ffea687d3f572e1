package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

/**
 * The order items of a job order (orderItemInfoMap: item -> MASTER, NAME, REV, PO, CUSTOMER, DELIVERY_DATE in ms)
 * and the address of each item's customer (customerAdsMap, indexed by ContactInformationEnum).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "joborderextrainfo")
public class JobOrderExtraInfoRepresentation extends AbstractRepresentation implements IRepresentation {

    private HashMap<String, HashMap<String, String>> orderItemInfoMap;
    private HashMap<String, String[]> customerAdsMap;

    public HashMap<String, HashMap<String, String>> getOrderItemInfoMap() {
        return orderItemInfoMap;
    }

    public HashMap<String, String[]> getCustomerAdsMap() {
        return customerAdsMap;
    }
}
