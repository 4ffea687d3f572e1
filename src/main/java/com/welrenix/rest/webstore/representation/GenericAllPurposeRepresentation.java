/*
 * Carries arbitrary named values in a string-keyed map so that one response type can return varied
 * results; values are stored and read by name through addData and getData.
 */
package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "GenericAllPurposeRepresentation")
public class GenericAllPurposeRepresentation extends AbstractRepresentation {

    /**
     * Key names for entries in data; the class itself never puts them into the map.
     */
    public static String ACTION_NAME = "ACTION_NAME";
    public static String RESULT = "RESULT";
    public HashMap<String, Object> data;

    public GenericAllPurposeRepresentation() {
        data = new java.util.HashMap<>();
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    // NOTE: The caller has to know about this data name!!
    public Object getData(String theName){
        // Returns null both when the name is absent and when the map was set to null through
        // setData.
        Object result = null;
        if(data != null){
            result = data.get(theName);
        }
        return result;
    }

    public void addData(String theName, Object theContent){
        if(data == null){
            data = new HashMap<>();
        }
        data.put(theName, theContent);
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }
}
