/*
 * Groups text entries about an operation, a job order and its order items so that Jackson can
 * write them as JSON or as an XML element named descriptionextra. The two lists and the map start
 * out empty, so a fresh instance serialises them as empty collections rather than leaving them
 * out. equals and hashCode compare all three collections by content.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "descriptionextra")
public class DescriptionExtraInfoRepresentation extends AbstractRepresentation implements IRepresentation {
    /**
     * Setters replace these collections with the object passed in, and getters return the stored
     * collection, so callers can fill them in place.
     */
    private List<String> operationInfos = new ArrayList<String>();
    private List<String> jobOrderInfos = new ArrayList<String>();
    /**
     * Each string key maps to its own list of strings.
     */
    private Map<String,List<String>> orderItemInfoMap = new HashMap<String,List<String>>();

    public int id = 0;
    public int name = 1;
    public int shortDescription = 2;
    public int fullDescription = 3;

    public List<String> getOperationInfos() {
        return operationInfos;
    }

    public void setOperationInfos(List<String> operationInfos) {
        this.operationInfos = operationInfos;
    }

    public List<String> getJobOrderInfos() {
        return jobOrderInfos;
    }

    public void setJobOrderInfos(List<String> jobOrderInfos) {
        this.jobOrderInfos = jobOrderInfos;
    }

    public Map<String, List<String>> getOrderItemInfoMap() {
        return orderItemInfoMap;
    }

    public void setOrderItemInfoMap(Map<String, List<String>> orderItemInfoMap) {
        this.orderItemInfoMap = orderItemInfoMap;
    }
    /**
     * Collections compare by content. The lists compare element by element in order, and the map
     * compares its key and value pairs regardless of insertion order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DescriptionExtraInfoRepresentation that = (DescriptionExtraInfoRepresentation) o;

        if (!operationInfos.equals(that.operationInfos)) return false;
        if (!jobOrderInfos.equals(that.jobOrderInfos)) return false;
        return orderItemInfoMap.equals(that.orderItemInfoMap);

    }

    /**
     * Built from the same three collections as equals, combined with the multiply-by-31 step.
     */
    @Override
    public int hashCode() {
        int result = operationInfos.hashCode();
        result = 31 * result + jobOrderInfos.hashCode();
        result = 31 * result + orderItemInfoMap.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DescriptionExtraInfoRepresentation{" +
                "operationInfos=" + operationInfos +
                ", jobOrderInfos=" + jobOrderInfos +
                ", orderItemInfoMap=" + orderItemInfoMap +
                '}';
    }
}
