/*
 * Carries one maintenance item between the REST layer and its JSON or XML form as a flat bean of
 * strings, numbers and maps, with a public getter and setter for each private field. Jackson reads
 * and fills the object through those accessors. Renaming an accessor therefore changes the
 * serialized property name. Identity rests on the id alone: equals and hashCode both read only
 * that field, so two items with the same id count as one in sets and map keys whatever their other
 * values.
 */
package com.welrenix.common.maintenance.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.shared.lifecycle.representation.LifeCycleStateRepresentation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Null fields are dropped from the output, but the double and long fields can never be null, so
 * they are always written, as 0 when never set. repairCategories is also always written, because
 * its getter replaces null with an empty list before Jackson sees it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "maintenanceitem")
public class MaintenanceItemRepresentation extends AbstractRepresentation {
	private String id;
	private String name;
	private LifeCycleStateRepresentation lifeCycleState;
	private String jobOrderId;
	private String jobOrderName;
	private String jobOrderDescription;
	private String jobOrderMessageDescription;
	private String itemBlockDescription;
	private String repairCategory;
	/**
	 * toString reads this field directly rather than through the getter, so it prints null until
	 * the list has been created by the getter or set to a non-null value.
	 */
	private List<String> repairCategories;
	private String jobOrderProcessRevisionId;
	private String referenceProcessRevisionId;
	private String evaluator;
	private String mechanic;
	private String verification;
	/**
	 * These primitive counters and measures default to 0 rather than null, so a reader cannot tell
	 * an unset value from a real zero.
	 */
	private double totalUsage;
	private double totalDaysService;
	private double totalKm;
	private double totalDuree;
	private double lastRent;
	private double lastDuree;
	private double lastkm;
	private double lastdayService;
	private long timeRepairer;
	private long jobOrderCreateDate;
	private String jobOrderProcessRevisionRefId;
	/**
	 * LinkedHashMap keeps keys in insertion order, so entries iterate and serialize in the order
	 * they were put. The getter hands back this same map, so changes made through it land in this
	 * object.
	 */
	private LinkedHashMap<String, String> headerMapValues;
	private LinkedHashMap<String, String> note;

	public double getLastdayService() {
		return lastdayService;
	}
	public void setLastdayService(double lastdayService) {
		this.lastdayService = lastdayService;
	}
	public double getTotalDaysService() {
		return totalDaysService;
	}
	public void setTotalDaysService(double totalDaysService) {
		this.totalDaysService = totalDaysService;
	}
	public double getTotalKm() {
		return totalKm;
	}
	public void setTotalKm(double totalKm) {
		this.totalKm = totalKm;
	}
	public double getTotalDuree() {
		return totalDuree;
	}
	public void setTotalDuree(double totalDuree) {
		this.totalDuree = totalDuree;
	}
	public double getLastkm() {
		return lastkm;
	}
	public void setLastkm(double lastkm) {
		this.lastkm = lastkm;
	}
	public double getLastDuree() {
		return lastDuree;
	}
	public void setLastDuree(double lastDuree) {
		this.lastDuree = lastDuree;
	}
	public double getLastRent() {
		return lastRent;
	}
	public void setLastRent(double lastRent) {
		this.lastRent = lastRent;
	}
	public long getTimeRepairer() {
		return timeRepairer;
	}
	public void setTimeRepairer(long timeRepairer) {
		this.timeRepairer = timeRepairer;
	}
	public long getJobOrderCreateDate() {
		return jobOrderCreateDate;
	}
	public void setJobOrderCreateDate(long jobOrderCreateDate) {
		this.jobOrderCreateDate = jobOrderCreateDate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public double getTotalUsage() {
		return totalUsage;
	}
	public void setTotalUsage(double totalUsage) {
		this.totalUsage = totalUsage;
	}
	
	public LifeCycleStateRepresentation getLifeCycleState() {
		return lifeCycleState;
	}
	public void setLifeCycleState(LifeCycleStateRepresentation lifeCycleState) {
		this.lifeCycleState = lifeCycleState;
	}

	public String getJobOrderId() {
		return jobOrderId;
	}
	public void setJobOrderId(String jobOrderId) {
		this.jobOrderId = jobOrderId;
	}

	public String getJobOrderName() {
		return jobOrderName;
	}

	public void setJobOrderDescription(String jobOrderDescription) {
		this.jobOrderDescription = jobOrderDescription;
	}
	
	public String getJobOrderMessageDescription() {
		return jobOrderMessageDescription;
	}

	public void setJobOrderMessageDescription(String jobOrderMessageDescription) {
		this.jobOrderMessageDescription = jobOrderMessageDescription;
	}
	
	public String getJobOrderDescription() {
		return jobOrderDescription;
	}

	public String getItemBlockDescription() {
		return itemBlockDescription;
	}

	public void setItemBlockDescription(String itemBlockDescription) {
		this.itemBlockDescription = itemBlockDescription;
	}
	
	public void setJobOrderName(String jobOrderName) {
		this.jobOrderName = jobOrderName;
	}
	public String getRepairCategory() {
		return repairCategory;
	}
	public void setRepairCategory(String repairCategory) {
		this.repairCategory = repairCategory;
	}
	/**
	 * On the first call with a null field, creates and stores an empty ArrayList. Callers
	 * therefore always get a list they can add to, and their additions stay in this object. After
	 * setRepairCategories(null), the next call creates a fresh empty list.
	 */
	public List<String> getRepairCategories() {
		if(repairCategories==null) {
			repairCategories = new ArrayList<>();
		}
		return repairCategories;
	}
	public void setRepairCategories(List<String> repairCategories) {
		this.repairCategories = repairCategories;
	}
	public String getJobOrderProcessRevisionId() {
		return jobOrderProcessRevisionId;
	}
	public void setJobOrderProcessRevisionId(String jobOrderProcessRevisionId) {
		this.jobOrderProcessRevisionId = jobOrderProcessRevisionId;
	}
	public String getJobOrderProcessRevisionRefId() {
		return jobOrderProcessRevisionRefId;
	}
	public void setJobOrderProcessRevisionRefId(String jobOrderProcessRevisionRefId) {
		this.jobOrderProcessRevisionRefId = jobOrderProcessRevisionRefId;
	}
	public String getReferenceProcessRevisionId() {
		return referenceProcessRevisionId;
	}
	public void setReferenceProcessRevisionId(String referenceProcessRevisionId) {
		this.referenceProcessRevisionId = referenceProcessRevisionId;
	}
	public String getEvaluator() {
		return evaluator;
	}
	public void setEvaluator(String evaluator) {
		this.evaluator = evaluator;
	}
	public String getMechanic() {
		return mechanic;
	}
	public void setMechanic(String mechanic) {
		this.mechanic = mechanic;
	}
	public String getVerification() {
		return verification;
	}
	public void setVerification(String verification) {
		this.verification = verification;
	}
	
	
	public LinkedHashMap<String, String> getHeaderMapValues() {
		return headerMapValues;
	}
	public void setHeaderMapValues(LinkedHashMap<String, String> headerMapValues) {
		this.headerMapValues = headerMapValues;
	}
	
	public LinkedHashMap<String, String> getNote() {
		return note;
	}
	public void setNote(LinkedHashMap<String, String> note) {
		this.note = note;
	}
	
	
	/**
	 * Lists only the string fields, the life-cycle state and the categories. The numeric totals,
	 * dates, jobOrderProcessRevisionRefId and both maps are left out, so two items that differ
	 * only there print alike.
	 */
	@Override
	public String toString() {
		return "MaintenanceItemRepresentation{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", lifeCycleState=" + lifeCycleState +
				", jobOrderId='" + jobOrderId + '\'' +
				", jobOrderName='" + jobOrderName + '\'' +
				", jobOrderDescription='" + jobOrderDescription + '\'' +
				", jobOrderMessageDescription='" + jobOrderMessageDescription + '\'' +
				", itemBlockDescription='" + itemBlockDescription + '\'' +
				", repairCategory='" + repairCategory + '\'' +
				", repairCategories=" + repairCategories +
				", jobOrderProcessRevisionId='" + jobOrderProcessRevisionId + '\'' +
				", referenceProcessRevisionId='" + referenceProcessRevisionId + '\'' +
				", evaluator='" + evaluator + '\'' +
				", mechanic='" + mechanic + '\'' +
				", verification='" + verification + '\'' +
				'}';
	}
	/**
	 * Two items are equal exactly when their ids are equal, whatever their other fields hold.
	 * Because the check uses getClass rather than instanceof, a subclass instance never equals a
	 * plain one. The id must be set before comparing, since it is dereferenced.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MaintenanceItemRepresentation that = (MaintenanceItemRepresentation) o;

		return id.equals(that.id);

	}
	/**
	 * Hashes the id only, matching equals. An item used as a key in a hash set or map must
	 * therefore keep its id unchanged while stored there.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

}
