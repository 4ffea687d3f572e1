package com.welrenix.common.inventory.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

/**
 * An inventory item: a warehouse item (type WI), a batch of one (WIB, parent = the warehouse item)
 * or a stock item (SWI, SWIB, WMIB). Sent back with a token and itemAvailableQuantity (a quantity
 * change) or itemLocation (a location change) to the item's changeqt / changelocation resource.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "inventoryitem")
public class InventoryItemRepresentationV2 extends AbstractRepresentation implements IRepresentation {

	private String itemID;
	private String itemName;
	private String itemType;
	private String parentID;
	private String parentName;
	private int itemCurrentQuanty;
	private int itemAvailableQuantity;
	private String warehouse;
	private String itemShortDescription;
	private String itemLocation;
	private String imagePath;
	private HashMap<String, Object> extraInformations;
	private String token;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public String getParentID() {
		return parentID;
	}

	public String getParentName() {
		return parentName;
	}

	public int getItemCurrentQuanty() {
		return itemCurrentQuanty;
	}

	public int getItemAvailableQuantity() {
		return itemAvailableQuantity;
	}

	public void setItemAvailableQuantity(int itemAvailableQuantity) {
		this.itemAvailableQuantity = itemAvailableQuantity;
	}

	public String getWarehouse() {
		return warehouse;
	}

	public String getItemShortDescription() {
		return itemShortDescription;
	}

	public String getItemLocation() {
		return itemLocation;
	}

	public void setItemLocation(String itemLocation) {
		this.itemLocation = itemLocation;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Extra values of the item, e.g. WAREHOUSE_WRITE_PERMISSION (Boolean).
	 */
	public HashMap<String, Object> getExtraInformations() {
		return extraInformations;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
