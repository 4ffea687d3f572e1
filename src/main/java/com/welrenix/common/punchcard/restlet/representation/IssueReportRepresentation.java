/*
 * Carries an issue report about a user's punch, serialized as the XML root element issueReport
 * with null properties omitted.
 */
package com.welrenix.common.punchcard.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName="issueReport")
public class IssueReportRepresentation {

	private String firstName;
	private String lastName;
	private String userID;
	private String justification;
	private String issue;
	private boolean isPunchIN;
	/**
	 * Exposed through getTimestamp and setTimestamp, so its bean property name is timestamp, not
	 * the field name.
	 */
	private Long tiemstamp;
	private boolean isReported = false;

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		// Each string setter stores an empty string in place of null, but a field that is never
		// set stays null and is then left out of the output.
		this.firstName = firstName == null ? "" : firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName == null ? "" : lastName;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID == null ? "" : userID;
	}
	public String getJustification() {
		return justification;
	}
	public void setJustification(String justification) {
		this.justification = justification == null ? "" : justification;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue == null ? "" : issue;
	}
	public boolean getIsPunchIN() {
		return isPunchIN;
	}
	public void setIsPunchIN(boolean isPunchIN) {
		this.isPunchIN = isPunchIN;
	}
	public Long getTimestamp() {
		return tiemstamp;
	}
	public void setTimestamp(Long timestamp) {
		this.tiemstamp = timestamp;
	}
	public Boolean getIsReported() {
		return isReported;
	}
	/**
	 * The parameter is unboxed into a primitive field, so passing null throws a
	 * NullPointerException; the field starts as false.
	 */
	public void setIsReported(Boolean isReported) {
		this.isReported = isReported;
	}

	@Override
	public String toString() {
		// Prints IN or OUT for the punch flag; isReported is not included.
		return "Issue: " + issue+" User ID: " +userID + " First Name: " + firstName + " Last Name: " + lastName + " Punch stat: " + (isPunchIN?"IN":"OUT") + " timestamp: " + tiemstamp + " Justification: " + justification;
	}

}
