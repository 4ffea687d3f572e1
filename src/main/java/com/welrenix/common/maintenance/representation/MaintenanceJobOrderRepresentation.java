/*
 * Carries one maintenance job order between the REST layer and JSON or XML: its people,
 * timestamps, repair counters, states and warehouse placement, each through a getter and setter on
 * a private field. Equality and hashing use a fixed subset: adoID, name, category, superviser,
 * mechanician, evaluator and creationTime. Two orders that differ only in dates, counters, states
 * or warehouse therefore compare equal. toString shows only adoID, labelled id, and the name.
 */
package com.welrenix.common.maintenance.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * Null strings are left out of the output, while the int, long and double fields are always
 * written, as 0 when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "maintenancejoborder")
public class MaintenanceJobOrderRepresentation extends AbstractRepresentation {
	private String adoID;
	private String name;
	private String category;
	private String superviser;
	private String mechanician;
	private String evaluator;
	private long creationTime;
	private long endTime;
	private String tag;
	private double lastRepairKm;
	private int lastRepairDaysInService;
	private int lastRepairDays;
	private String inWarehouse;
	private long lastRepairEvaluationDate;
	private long lastRepairValidationDate;
	private String state8D;
	private long updateDate;
	private int nbrRent;
	private int LastnbrRent;
	private double LastRepairDuree;
	private String jobOrderRevisionRef;
	private String warehouseId;
	private String warehouseName;
	private String stateJobOrder;
	private String warehouseItemState;

	public String getWarehouseItemState() {
		return warehouseItemState;
	}

	public void setWarehouseItemState(String warehouseItemState) {
		this.warehouseItemState = warehouseItemState;
	}

	public String getStateJobOrder() {
		return stateJobOrder;
	}

	public void setStateJobOrder(String stateJobOrder) {
		this.stateJobOrder = stateJobOrder;
	}

	public String getJobOrderRevisionRef() {
		return jobOrderRevisionRef;
	}

	public void setJobOrderRevisionRef(String jobOrderRevisionRef) {
		this.jobOrderRevisionRef = jobOrderRevisionRef;
	}

	public double getLastRepairDuree() {
		return LastRepairDuree;
	}

	/**
	 * The field name differs from the parameter only in its first letter, so the assignment works
	 * without this. If the field were renamed to match the parameter, this line would assign the
	 * parameter to itself and leave the field at 0.
	 */
	public void setLastRepairDuree(double lastRepairDuree) {
		LastRepairDuree = lastRepairDuree;
	}

	public int getNbrRent() {
		return nbrRent;
	}

	public void setNbrRent(int nbrRent) {
		this.nbrRent = nbrRent;
	}

	public String getAdoID() {
		return adoID;
	}

	public void setAdoID(String adoID) {
		this.adoID = adoID;
	}

	public int getLastnbrRent() {
		return LastnbrRent;
	}

	/**
	 * Same case-only difference between field and parameter as in setLastRepairDuree, with the
	 * same risk on renaming.
	 */
	public void setLastnbrRent(int lastnbrRent) {
		LastnbrRent = lastnbrRent;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getSuperviser() {
		return superviser;
	}
	public void setSuperviser(String superviser) {
		this.superviser = superviser;
	}
	public String getMechanician() {
		return mechanician;
	}
	public void setMechanician(String mechanician) {
		this.mechanician = mechanician;
	}
	public String getEvaluator() {
		return evaluator;
	}
	public void setEvaluator(String evaluator) {
		this.evaluator = evaluator;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public double getLastRepairKm() {
		return lastRepairKm;
	}
	public void setLastRepairKm(double lastRepairKm) {
		this.lastRepairKm = lastRepairKm;
	}
	public int getLastRepairDaysInService() {
		return lastRepairDaysInService;
	}
	public void setLastRepairDaysInService(int lastRepairDaysInService) {
		this.lastRepairDaysInService = lastRepairDaysInService;
	}
	
	public String getState8D() {
		return state8D;
	}
	/**
	 * The parameter state8d differs from the field state8D only in case, so this assigns the
	 * field; renaming either to match the other would turn it into a self-assignment.
	 */
	public void setState8D(String state8d) {
		state8D = state8d;
	}
	
	public int getLastRepairDays() {
		return lastRepairDays;
	}
	public void setLastRepairDays(int lastRepairDays) {
		this.lastRepairDays = lastRepairDays;
	}
	public String getInWarehouse() {
		return inWarehouse;
	}
	public void setInWarehouse(String inWarehouse) {
		this.inWarehouse = inWarehouse;
	}
	public long getLastRepairEvaluationDate() {
		return lastRepairEvaluationDate;
	}
	public void setLastRepairEvaluationDate(long lastRepairEvaluationDate) {
		this.lastRepairEvaluationDate = lastRepairEvaluationDate;
	}
	public long getLastRepairValidationDate() {
		return lastRepairValidationDate;
	}
	public void setLastRepairValidationDate(long lastRepairValidationDate) {
		this.lastRepairValidationDate = lastRepairValidationDate;
	}
	
	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Each string field is compared null-safely: two nulls match, while a null and a non-null do
	 * not. creationTime, a primitive, is compared with != first. Fields outside these seven never
	 * affect the result.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MaintenanceJobOrderRepresentation that = (MaintenanceJobOrderRepresentation) o;

		if (creationTime != that.creationTime) return false;
		if (adoID != null ? !adoID.equals(that.adoID) : that.adoID != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		if (category != null ? !category.equals(that.category) : that.category != null) return false;
		if (superviser != null ? !superviser.equals(that.superviser) : that.superviser != null) return false;
		if (mechanician != null ? !mechanician.equals(that.mechanician) : that.mechanician != null) return false;
		return evaluator != null ? evaluator.equals(that.evaluator) : that.evaluator == null;

	}

	/**
	 * Uses the same seven fields as equals, so equal orders hash alike. A null adoID seeds 1
	 * instead of its hash, and every other null contributes 0. The long creationTime is folded
	 * into an int by XOR-ing its high and low 32 bits: for 0x100000002 that gives 0x100000002 ^
	 * 0x1 = 0x100000003, whose int cast is 3. Changing any of these fields while the object sits
	 * in a hash set or map leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		int result = adoID != null ? adoID.hashCode() : 1;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (category != null ? category.hashCode() : 0);
		result = 31 * result + (superviser != null ? superviser.hashCode() : 0);
		result = 31 * result + (mechanician != null ? mechanician.hashCode() : 0);
		result = 31 * result + (evaluator != null ? evaluator.hashCode() : 0);
		result = 31 * result + (int) (creationTime ^ (creationTime >>> 32));
		return result;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * Prints adoID under the label id plus the name only, so log lines cannot tell apart orders
	 * that share both.
	 */
	@Override
	public String toString() {
		return "MaintenanceJobOrderRepresentation{" +
				"id='" + adoID + '\'' +
				",name='" + name + '\'' +
				'}';
	}

	public String getWarehouseId() {
		return warehouseId;
	}
	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
}
