/*
 * Posts a purchase order revision and its items as JSON to "purchaseorderev", with the session
 * token as a query parameter. The server answers with a JSON array of packing slips. Each entry
 * becomes a cPurchaseOrderRevisionPOJO that holds the packing slip and revision IDs.
 * doInBackground serializes aPORevisionPOJOToSave, which the second constructor sets. The result
 * is null when the response body is null or empty, or when any step throws. Errors are reported
 * through setErrorMessage together with the client resource.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class PackingSlipTask extends Task<String, Void, ArrayList<cPurchaseOrderRevisionPOJO>> {


    /**
     * Holds the list passed to the first constructor; doInBackground does not read it.
     */
    private List<String> pORevisionADOID;
    public PackingSlipTask(Context context, List<String> pORevisionADOID){
        super(context);
        this.pORevisionADOID = pORevisionADOID;
    }
    /**
     * The revision to serialize and post; doInBackground reads it through
     * mSetPOToCreatePackingSlip.
     */
    private cPurchaseOrderRevisionPOJO aPORevisionPOJOToSave;
    public PackingSlipTask(Context pContext, cPurchaseOrderRevisionPOJO pPORevisionPOJO) {
        super(pContext);
        aPORevisionPOJOToSave = pPORevisionPOJO;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.dialog_loading);
    }

    @Override
    protected ArrayList<cPurchaseOrderRevisionPOJO> doInBackground(String... params) {

        // Filled only from the server's answer; on success the list it returns holds one element
        // per array entry.
        ArrayList<cPurchaseOrderRevisionPOJO> lResultListPackingSlip = new ArrayList<cPurchaseOrderRevisionPOJO>();
        ClientResource lClientResource = null;
        String lResult;
        try {
            // The JSON body is built before the client resource exists, so an exception here
            // reaches the catch with lClientResource still null.
            JSONObject lJsonObjectToCreatePackingSlip = mSetPOToCreatePackingSlip(aPORevisionPOJOToSave);
            lClientResource = RestUtil.createClientResource(this.getContext(), "purchaseorderev");
            lClientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            lClientResource.setMethod(Method.POST);
            // The body is sent as the JSON object's string form, and the response text is read as
            // a whole.
            Representation lJsonRepresentationResult = lClientResource.post(lJsonObjectToCreatePackingSlip.toString());
            lResult = lJsonRepresentationResult.getText();
            // A null or empty response returns null rather than an empty list.
            if (lResult != null && !lResult.isEmpty()) {
                JSONArray lPackSlipResultListJsonArray = new JSONArray(lResult);
                cPurchaseOrderRevisionPOJO lPORevisionPOJO;
                JSONObject lPKObject;
                for (int i = 0; i < lPackSlipResultListJsonArray.length(); i++) {
                    lPKObject = lPackSlipResultListJsonArray.getJSONObject(i);
                    lPORevisionPOJO = new cPurchaseOrderRevisionPOJO();
                    // getString throws JSONException when PACKING_SLIP_ADOID or REVISION_ADOID is
                    // missing from an entry, so one incomplete entry makes the whole task return
                    // null.
                    lPORevisionPOJO.setPackingSlipADOID(lPKObject.getString(EPackingSlipListUI.PACKING_SLIP_ADOID.name()));
                    lPORevisionPOJO.setRevisionADOID(lPKObject.getString(EPackingSlipListUI.REVISION_ADOID.name()));
                    lResultListPackingSlip.add(lPORevisionPOJO);
                }
                return lResultListPackingSlip;
            }
        }
        catch (Exception e) {
            Log.e(PackingSlipTask.class.getSimpleName(), "Erreur PackingSlipTask", e);
            // Passes the exception and lClientResource, which is null when the failure happened
            // while building the JSON body.
            setErrorMessage(e, lClientResource);
        }

        return null;
    }

    /**
     * Builds the request body: revision fields under EPackingSlipListUI constant names, plus an
     * array of item objects keyed by ePurchaseOrderItem constants. Contact reference, create date
     * and item status are turned into strings, with null becoming "". Other fields are put as they
     * are; a null value leaves its key out, because org.json's put removes a key given null.
     */
    private JSONObject mSetPOToCreatePackingSlip(cPurchaseOrderRevisionPOJO pPORevisionPOJO){
        JSONObject lJsonObjectToCreatePackingSlip = new JSONObject();
        JSONObject lJSONObjectItem;
        try {
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_ADOID.name(), pPORevisionPOJO.getRevisionADOID());
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_NAME.name(),pPORevisionPOJO.getName());
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_SUPPLIER.name(), pPORevisionPOJO.getSupplier());
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_LIFE_CYCLE.name(), pPORevisionPOJO.getLifeCycle());
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_SHORT_DESCRIPTION.name(), pPORevisionPOJO.getShortDescription());
            // Concatenating with "" stores the value's string form, so a non-null object is sent
            // as its toString text, not as a nested JSON value.
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_CONTACT_REFERENCE.name(), pPORevisionPOJO.getaContactReference() != null ? pPORevisionPOJO.getaContactReference() + "" : "");
            lJsonObjectToCreatePackingSlip.put(EPackingSlipListUI.REVISION_CREATE_DATE.name(), pPORevisionPOJO.getaPORevisionCreateDate() != null ? pPORevisionPOJO.getaPORevisionCreateDate() + "" : "");
            // Articles de la commande
            JSONArray lItemJSONArray = new JSONArray();
            // Items are written in the order mGetPOItems returns them, one JSON object per item;
            // an empty item list yields an empty array under PURCHASE_ORDER_ITEM_LIST.
            for(cPurchaseOrderItemPOJO lPoItem: pPORevisionPOJO.mGetPOItems()){
                lJSONObjectItem = new JSONObject();
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_ADOID), lPoItem.mGetADOID());
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_NAME), lPoItem.mGetName());
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_QTY), lPoItem.mGetReceivedQty());
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_STATUS), lPoItem.mGetLifeCycleStatusName() != null ? lPoItem.mGetLifeCycleStatusName() + "" : "");
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_ADOID), lPoItem.mGetWarehouseItemADOID());
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_NAME), lPoItem.mGetWarehouseItemName());
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_DESCRIPTION), lPoItem.mGetWarehouseItemDescription());
                lJSONObjectItem.put(String.valueOf(ePurchaseOrderItem.PURCHASE_ORDER_ITEM_WAREHOUSE_NAME), lPoItem.mGetWarehouseName());
                lItemJSONArray.put(lJSONObjectItem);
            }
            // The item array is added last, so a JSONException from any item leaves the body
            // without this key.
            lJsonObjectToCreatePackingSlip.put(String.valueOf(EPackingSlipListUI.PURCHASE_ORDER_ITEM_LIST), lItemJSONArray);

        }
        catch (JSONException e){
            // A JSONException is only printed; the partly built object is still returned and
            // posted.
            e.printStackTrace();
        }
        return lJsonObjectToCreatePackingSlip;
     }

}
