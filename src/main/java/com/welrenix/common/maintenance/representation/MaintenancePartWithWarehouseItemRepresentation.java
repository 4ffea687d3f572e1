/*
 * Carries one maintenance part together with its matching warehouse item as a serializable data
 * holder, with a getter and setter for each field. Jackson leaves null fields out of the output
 * and names the XML root element maintenancepartwithwi. quantity is a primitive, so it is always
 * written and is 0 unless set.
 */
package com.welrenix.common.maintenance.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "maintenancepartwithwi")
public class MaintenancePartWithWarehouseItemRepresentation extends AbstractRepresentation implements Serializable {

  /**
   * Part identifier, kept alongside warehouseItemID and wiName so that one record carries both
   * sides.
   */
  private String apmPartID;
  private String operationName;
  private String wiDescription;
  private String warehouseItemID;
  private String partName;
  /**
   * Defaults to 0, and the setter accepts any int, including negative values.
   */
  private int quantity;
  private String wiName;

  public MaintenancePartWithWarehouseItemRepresentation() {}

  public String getApmPartID() {
    return apmPartID;
  }

  public void setApmPartID(String apmPartID) {
    this.apmPartID = apmPartID;
  }

  public String getOperationName() {
    return operationName;
  }

  public void setOperationName(String operationName) {
    this.operationName = operationName;
  }

  public String getWiDescription() {
    return wiDescription;
  }

  public void setWiDescription(String wiDescription) {
    this.wiDescription = wiDescription;
  }

  public String getWarehouseItemID() {
    return warehouseItemID;
  }

  public void setWarehouseItemID(String warehouseItemID) {
    this.warehouseItemID = warehouseItemID;
  }

  public String getPartName() {
    return partName;
  }

  public void setPartName(String partName) {
    this.partName = partName;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public String getWiName() {
    return wiName;
  }

  public void setWiName(String wiName) {
    this.wiName = wiName;
  }
}
