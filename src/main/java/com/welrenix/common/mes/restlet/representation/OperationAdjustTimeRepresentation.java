/*
 * Request to shift the time of an operation stage. The caller sets operation, stage, states,
 * amount and token, and reads reported back from the reply.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * A request to adjust the time of an operation stage; reported tells whether the server took it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "operationadjusttime")
public class OperationAdjustTimeRepresentation extends AbstractRepresentation implements IRepresentation {

    private String operationID;
    private String stage;
    /**
     * A single string, distinct from stage; its format is not parsed here.
     */
    private String states;
    /**
     * Primitive int, so it defaults to 0 and is always written.
     */
    private int timeToAdjust;
    /**
     * Has no setter and defaults to false, so a request built here always sends reported as false;
     * only a reply can carry true.
     */
    private boolean reported;
    private String token;

    public String getOperationID() {
        return operationID;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public int getTimeToAdjust() {
        return timeToAdjust;
    }

    public void setTimeToAdjust(int timeToAdjust) {
        this.timeToAdjust = timeToAdjust;
    }

    public boolean isReported() {
        return reported;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
