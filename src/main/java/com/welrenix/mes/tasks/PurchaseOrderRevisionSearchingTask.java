/*
 * Loads purchase order revisions, with their items, from the server and converts the JSON reply
 * into POJO objects. The revision name is given to the constructor and placed in the request path.
 * The reply is a JSON array; each object holds the revision fields and a nested array of items.
 * Revision fields and the core item fields are read with throwing getters, so a missing key aborts
 * parsing. Optional item fields are read only when present, with empty strings mapped to defaults.
 * On error, the revisions parsed so far are still returned after the error message is set.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.enums.EPackingSlipListUI;
import com.welrenix.mes.enums.ePurchaseOrderItem;
import com.welrenix.mes.model.cPurchaseOrderItemPOJO;
import com.welrenix.mes.model.cPurchaseOrderRevisionPOJO;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.resource.ClientResource;

public class PurchaseOrderRevisionSearchingTask extends Task<String, Void, ArrayList<cPurchaseOrderRevisionPOJO>> {

	/**
	 * Revision name used as the last path segment of the request.
	 */
	private String pORevName;

	public PurchaseOrderRevisionSearchingTask(Context context, String purchaseOrderRevisionName) {
		super(context);
		this.pORevName = purchaseOrderRevisionName;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.dialog_loading);
	}

	@Override
	protected ArrayList<cPurchaseOrderRevisionPOJO> doInBackground(String... params) {
		// Created before the try so that an empty reply and an error both return a list rather
		// than null.
		ArrayList<cPurchaseOrderRevisionPOJO> results = new ArrayList<cPurchaseOrderRevisionPOJO>();
		ClientResource resource = null;
		try {
			resource = RestUtil.createClientResource(getContext(), "purchaseorderev/" + pORevName);			
			resource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			// A null or empty body ends the task with the empty list.
			String strautoCompletionRet = resource.get().getText();
			ArrayList<cPurchaseOrderItemPOJO> itemList = new ArrayList<cPurchaseOrderItemPOJO>();
			if (strautoCompletionRet==null || strautoCompletionRet.isEmpty()) {
				return results;
			}
			// The body must be a JSON array; an object or invalid text throws JSONException, which
			// the catch below handles.
			JSONArray result = new JSONArray(strautoCompletionRet);
			JSONObject obj = null;
			for (int i = 0; i < result.length(); i++) {
				obj = result.getJSONObject(i);
				// The ADOID and name given to the constructor are set again through setters just
				// below.
				cPurchaseOrderRevisionPOJO purchaseOrderRevision = new cPurchaseOrderRevisionPOJO(obj.getString(EPackingSlipListUI.REVISION_ADOID.name()),
						obj.getString(EPackingSlipListUI.REVISION_NAME.name()));
				purchaseOrderRevision.setRevisionADOID(obj.getString(EPackingSlipListUI.REVISION_ADOID.name()));
				purchaseOrderRevision.setName(obj.getString(EPackingSlipListUI.REVISION_NAME.name()));
				purchaseOrderRevision.setSupplier(obj.getString(EPackingSlipListUI.REVISION_SUPPLIER.name()));
				purchaseOrderRevision.setLifeCycle(obj.getString(EPackingSlipListUI.REVISION_LIFE_CYCLE.name()));
				purchaseOrderRevision.setShortDescription(obj.getString(EPackingSlipListUI.REVISION_SHORT_DESCRIPTION.name()));
				purchaseOrderRevision.setaContactReference(obj.getString(EPackingSlipListUI.REVISION_CONTACT_REFERENCE.name()));
				// The creation date is read as a long and the two flags as booleans; getLong and
				// getBoolean throw if the key is missing or the value cannot be converted.
				purchaseOrderRevision.setaPORevisionCreateDate(obj.getLong(EPackingSlipListUI.REVISION_CREATE_DATE.name()));
				purchaseOrderRevision.mSetPOIWithGenericItem(obj.getBoolean(EPackingSlipListUI.PURCHASE_ORDER_WITH_GENERIC_ITEM.name()));
				purchaseOrderRevision.mSetPOIWithInventoryItem(obj.getBoolean(EPackingSlipListUI.PURCHASE_ORDER_WITH_INVENTORY_ITEM.name()));


				//Get purchase order revision items
				JSONArray POItems = obj.getJSONArray(EPackingSlipListUI.PURCHASE_ORDER_ITEM_LIST.name());
				for (int j = 0; j < POItems.length(); j++) {
					JSONObject purchaseOrderItemObject = POItems.getJSONObject(j);
					cPurchaseOrderItemPOJO cPurchaseOrderItem = new cPurchaseOrderItemPOJO();
					cPurchaseOrderItem.mSetADOID(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_ADOID.name()));
					cPurchaseOrderItem.mSetName(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_NAME.name()));
					cPurchaseOrderItem.mSetOrderedQty(purchaseOrderItemObject.getDouble(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_QTY.name()));
					cPurchaseOrderItem.mSetLifeCycleStatusName(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_STATUS.name()));
					// Each optional warehouse field is copied only when its key exists, so absent
					// keys leave whatever the POJO already holds.
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_ADOID.name())){
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_ADOID.name()).isEmpty())
							cPurchaseOrderItem.mSetWarehouseItemADOID("");
						else
							cPurchaseOrderItem.mSetWarehouseItemADOID(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_ADOID.name()));
					}
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_LONG_NAME.name())){
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_LONG_NAME.name()).isEmpty())
							cPurchaseOrderItem.mSetWarehouseItemLongName("");
						else
							cPurchaseOrderItem.mSetWarehouseItemLongName(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_LONG_NAME.name()) != null ? purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_LONG_NAME.name()) : getContext().getResources().getString(R.string.empty));
					}
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_NAME.name())){
						// An empty warehouse item name falls back to the long-name value, e.g.
						// name "" with long name "Bolt M8" stores "Bolt M8"; getString throws if
						// the long-name key is absent.
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_NAME.name()).isEmpty())
							cPurchaseOrderItem.mSetWarehouseItemName(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_LONG_NAME.name()));
						else
							cPurchaseOrderItem.mSetWarehouseItemName(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_NAME.name()));
					} 
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_DESCRIPTION.name())){
						// Empty description, warehouse name and unit become the R.string.empty
						// resource text, whereas an empty warehouse item ADOID or long name is
						// stored as "".
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_DESCRIPTION.name()).isEmpty())
							cPurchaseOrderItem.mSetWarehouseItemDescription(getContext().getResources().getString(R.string.empty));
						else
							cPurchaseOrderItem.mSetWarehouseItemDescription(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_DESCRIPTION.name()) != null ? purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_DESCRIPTION.name()) : getContext().getResources().getString(R.string.empty));
					}
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_NAME.name())) {
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_NAME.name()).isEmpty())
							cPurchaseOrderItem.mSetWarehouseName(getContext().getResources().getString(R.string.empty));
						else
							cPurchaseOrderItem.mSetWarehouseName(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_NAME.name()));
					} 
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_WITH_GENERIC_ITEM.name())){
						// The generic-item flag is first read as a string, so an empty value means
						// false; any other value goes through getBoolean, which accepts a boolean
						// or the strings "true"/"false" in any case and throws otherwise.
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_WITH_GENERIC_ITEM.name()).isEmpty())
							cPurchaseOrderItem.mSetGenericItem(false);
						else
							cPurchaseOrderItem.mSetGenericItem(purchaseOrderItemObject.getBoolean(ePurchaseOrderItem.PURCHASE_ORDER_WITH_GENERIC_ITEM.name()));
					}
					if(purchaseOrderItemObject.has(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_UNIT.name())){
						if(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_UNIT.name()).isEmpty())
							cPurchaseOrderItem.mSetPurchasingUnit(getContext().getResources().getString(R.string.empty));
						else
							cPurchaseOrderItem.mSetPurchasingUnit(purchaseOrderItemObject.getString(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_UNIT.name()));
					}
					itemList.add(cPurchaseOrderItem);
				}
				purchaseOrderRevision.setaPOItems(itemList);
				// Revisions are added in the order the reply lists them.
				results.add(purchaseOrderRevision);
			}
		} catch (Exception e) {
			Log.e(PurchaseOrderRevisionSearchingTask.class.getSimpleName(), "Erreur PurchaseOrderRevisionSearchingTask", e);
			// The error is reported together with the resource, and the list built so far is still
			// returned below.
			setErrorMessage(e, resource);
		}
		return results;
	}

}
