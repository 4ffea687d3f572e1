/*
 * Holds one user's punch card state: identity, photo link, in or out status, justification and
 * flag, time, and self link. It is serialized as the XML root element punchCard with null
 * properties omitted.
 */
package com.welrenix.common.punchcard.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName="punchCard")
public class PunchCardRepresentation {

	private String userADOID;
	private String firstName;
	private String lastName;
	private String idPhotoUrl;
	private String justification;
	private Boolean isIN;
	private Boolean isNeedJustify;
	private Long timestamp;
	private String self;

	public String getUserADOID() {
		return userADOID;
	}
	public void setUserADOID(String userADOID) {
		// Every setter swaps null for a default: an empty string for text, false for the two flags
		// and 0 for the timestamp. A property becomes non-null, and is always written, once its
		// setter has run, while unset properties stay null and are omitted.
		this.userADOID = userADOID == null ? "" : userADOID;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName ) {
		this.firstName = firstName == null ? "" : firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName == null ? "" : lastName;
	}
	public String getIdPhotoUrl() {
		return idPhotoUrl;
	}
	public void setIdPhotoUrl(String idPhotoUrl) {
		this.idPhotoUrl = idPhotoUrl == null ? "" : idPhotoUrl;
	}
	public String getJustification() {
		return justification;
	}
	public void setJustification(String justification) {
		this.justification = justification == null ? "" : justification;
	}
	public Boolean getIsIN() {
		return isIN;
	}
	public void setIsIN(Boolean isIN) {
		this.isIN = (isIN != null) ? isIN : false;
	}
	public Boolean getIsNeedJustify() {
		return isNeedJustify;
	}
	public void setIsNeedJustify(Boolean isNeedJustify) {
		this.isNeedJustify = (isNeedJustify != null) ? isNeedJustify : false;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		// The conditional unboxes a non-null argument to long, so null is stored as 0L and any
		// other value is kept unchanged.
		this.timestamp = (timestamp != null) ? timestamp : 0;
	}
	public String getSelf() {
		return self;
	}
	public void setSelf(String self) {
		this.self = self == null ? "" : self;
	}

}
