/*
 * Job order view whose id, descriptions and token can be set before sending, while name and
 * lifecycle state have only getters and come from the reply. Null fields are left out of the
 * output.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * A job order. Sent back with a token to change its description.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "joborder")
public class JobOrderRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;
    private String shortDescription;
    private String description;
    /**
     * Lifecycle state arrives as a plain string, with no check against known states here.
     */
    private String lifecycleState;
    /**
     * Stays null until setToken is called, and a null token is omitted from the output.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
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

    public String getLifecycleState() {
        return lifecycleState;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
