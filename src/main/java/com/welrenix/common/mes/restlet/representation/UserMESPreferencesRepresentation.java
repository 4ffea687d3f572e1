/*
 * Carries the user's MES preferences as one map from preference key to value, under the root
 * element "usermespreferences". With NON_NULL inclusion the map is left out of the output when it
 * is null.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

/**
 * The MES preferences of the user (TIME_TO_REFRESH_ALL_OPERATION, ENABLE_OPERATION_SEARCH_TEXT).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "usermespreferences")
public class UserMESPreferencesRepresentation extends AbstractRepresentation implements IRepresentation {

    private HashMap<String, Object> userMESPreferencesHashMap;

    /**
     * Returns the stored map itself, and it may be null, unlike the collection getters that
     * substitute an empty list.
     */
    public HashMap<String, Object> getUserMESPreferencesHashMap() {
        return userMESPreferencesHashMap;
    }
}
