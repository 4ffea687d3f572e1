/*
 * Carries a transporter's data for a customer: the transporter's name and identifier, the
 * customer's identifier, the customer's account number and notes with that transporter, a default
 * flag and a free-form map of extra values. All fields are public and also have accessors. With
 * NON_NULL, null strings and a null map are omitted, while the boolean flag is always written.
 */
package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "TransporterRepresentation")
public class TransporterRepresentation extends AbstractRepresentation {

    public String transporterName;
    public String transporterADOID;
    public String customerADOID;
    public String customerTransporterAccountNumber;
    public String customerTransperterNotes;
    /**
     * The field is named isDefaultTransporter but the accessors use defaultTransporter, so under
     * Jackson's default naming the field and the getter appear as two differently named
     * properties.
     */
    public boolean isDefaultTransporter;

    /**
     * Values of any type; the map is stored by reference and stays null until set.
     */
    public HashMap<String, Object> extraInformations;

    public TransporterRepresentation(){

    }

    public String getTransporterName() {
        return transporterName;
    }

    public void setTransporterName(String transporterName) {
        this.transporterName = transporterName;
    }

    public String getTransporterADOID() {
        return transporterADOID;
    }

    public void setTransporterADOID(String transporterADOID) {
        this.transporterADOID = transporterADOID;
    }

    public String getCustomerADOID() {
        return customerADOID;
    }

    public void setCustomerADOID(String customerADOID) {
        this.customerADOID = customerADOID;
    }

    public String getCustomerTransporterAccountNumber() {
        return customerTransporterAccountNumber;
    }

    public void setCustomerTransporterAccountNumber(String customerTransporterAccountNumber) {
        this.customerTransporterAccountNumber = customerTransporterAccountNumber;
    }

    public String getCustomerTransperterNotes() {
        return customerTransperterNotes;
    }

    public void setCustomerTransperterNotes(String customerTransperterNotes) {
        this.customerTransperterNotes = customerTransperterNotes;
    }

    public HashMap<String, Object> getExtraInformations() {
        return extraInformations;
    }

    public void setExtraInformations(HashMap<String, Object> extraInformations) {
        this.extraInformations = extraInformations;
    }

    public boolean isDefaultTransporter() {
        return isDefaultTransporter;
    }

    public void setDefaultTransporter(boolean defaultTransporter) {
        isDefaultTransporter = defaultTransporter;
    }
}
