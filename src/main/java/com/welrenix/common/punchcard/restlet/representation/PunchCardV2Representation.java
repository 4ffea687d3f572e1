/*
 * Holds the fields of PunchCardRepresentation plus weekly and daily work totals, last punch time
 * and server time. It also holds an hours-exceeded flag with warning text, assignment and
 * punch-out permissions, and an open map of extra values. It is serialized as the XML root element
 * punchCard with null properties omitted. The first nine properties keep the same null-to-default
 * setters as PunchCardRepresentation, while the added ones store exactly what they are given.
 */
package com.welrenix.common.punchcard.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName="punchCard")
public class PunchCardV2Representation {

	private String userADOID;
	private String firstName;
	private String lastName;
	private String idPhotoUrl;
	private String justification;
	private Boolean isIN;
	private Boolean isNeedJustify;
	private Long timestamp;
	private String self;
	private Long currentWeekTimeWork;
	private Long currentDayTimeWork;
	private Long lastPunchDate;
	private Long SystemCurrentDate;
	/**
	 * Starts as false, but setHoursExceeded stores null as given, after which the property is
	 * omitted from output.
	 */
	private Boolean isHoursExceeded = false;
	private String warningMessage;
	/**
	 * Primitive flags are never null, so they are always written, as false when never set.
	 */
	private boolean isStillAssigned;
	private boolean allowedToPunchOut;
	private HashMap<String, Object> objectHashMap = new HashMap<String, Object>();

	public String getUserADOID() {
		return userADOID;
	}
	public void setUserADOID(String userADOID) {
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
		// A null argument becomes 0L through unboxing in the conditional; any other value is kept.
		this.timestamp = (timestamp != null) ? timestamp : 0;
	}
	public String getSelf() {
		return self;
	}
	public void setSelf(String self) {
		this.self = self == null ? "" : self;
	}

	public Long getCurrentWeekTimeWork() {
		return currentWeekTimeWork;
	}
	public void setCurrentWeekTimeWork(Long currentWeekTimeWork) {
		this.currentWeekTimeWork = currentWeekTimeWork;
	}
	public Long getCurrentDayTimeWork() {
		return currentDayTimeWork;
	}
	public void setCurrentDayTimeWork(Long currentDayTimeWork) {
		this.currentDayTimeWork = currentDayTimeWork;
	}
	public Long getLastPunchDate() {
		return lastPunchDate;
	}
	public void setLastPunchDate(Long lastPunchDate) {
		this.lastPunchDate = lastPunchDate;
	}
	/**
	 * The field name starts with a capital letter, but the accessors are getSystemCurrentDate and
	 * setSystemCurrentDate, so the bean property name is systemCurrentDate.
	 */
	public Long getSystemCurrentDate() {
		return SystemCurrentDate;
	}
	public void setSystemCurrentDate(Long systemCurrentDate) {
		SystemCurrentDate = systemCurrentDate;
	}
	/**
	 * Named without the is prefix, so the bean property is hoursExceeded.
	 */
	public Boolean getHoursExceeded() {
		return isHoursExceeded;
	}
	public void setHoursExceeded(Boolean isHoursExceeded) {
		this.isHoursExceeded = isHoursExceeded;
	}
	public String getWarningMessage() {
		return warningMessage;
	}
	public void setWarningMessage(String warningMessage) {
		this.warningMessage = warningMessage;
	}
	/**
	 * The is-style getters for primitive booleans give the bean properties stillAssigned and
	 * allowedToPunchOut.
	 */
	public boolean isStillAssigned() {
		return isStillAssigned;
	}
	public void setStillAssigned(boolean isStillAssigned) {
		this.isStillAssigned = isStillAssigned;
	}
	public boolean isAllowedToPunchOut() {
		return allowedToPunchOut;
	}
	public void setAllowedToPunchOut(boolean allowedToPunchOut) {
		this.allowedToPunchOut = allowedToPunchOut;
	}
	/**
	 * Starts empty rather than null and is returned live, so entries can be added in place.
	 * Setting it to null leaves it null, and it is then omitted.
	 */
	public HashMap<String, Object> getObjectHashMap() {
		return objectHashMap;
	}
	public void setObjectHashMap(HashMap<String, Object> objectHashMap) {
		this.objectHashMap = objectHashMap;
	}

}
