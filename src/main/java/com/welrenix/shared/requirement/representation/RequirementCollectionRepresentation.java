/*
 * Holds requirement lists grouped under string keys for serialization as XML under a
 * "requirements" root element. The map field is written with the element name "requirement" and no
 * surrounding wrapper element. setMap stores the caller's map itself, without copying it, and a
 * null argument leaves the current map unchanged.
 */
package com.welrenix.shared.requirement.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.HashMap;
import java.util.List;

@JacksonXmlRootElement(localName = "requirements")
public class RequirementCollectionRepresentation extends AbstractRepresentation {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "requirement")
    private HashMap<String, List<RequirementRepresentation>> hashMap;


    public void setMap(HashMap<String, List<RequirementRepresentation>> hashMap) {
        if (hashMap != null) {
            this.hashMap = hashMap;
        }
    }

    public HashMap<String, List<RequirementRepresentation>> getHashMap() {
        return this.hashMap;
    }

}
