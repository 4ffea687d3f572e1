/*
 * Shows inventory items as list rows, each with a quantity picker, and sends every picker change
 * to an InventoryItemQTChangeTask for the item that row currently shows. getView records which
 * item ID each picker instance is bound to, so recycled rows report the right item. setData swaps
 * the backing list and refreshes the list.
 */
package com.welrenix.inventorycounting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.inventorycounting.tasks.InventoryItemQTChangeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welrenix.com.ad_inventory_counting_module.R;

public class WarehouseItemAdapter extends BaseAdapter implements NumberPicker.OnValueChangeListener, IDataChangableAdapter<InventoryItemRepresentationV2> {
    private List<InventoryItemRepresentationV2> mData;
    /**
     * Keyed by picker instance, so the entry is overwritten whenever a row is recycled; the map
     * holds at most one entry per inflated row. It is cleared only when setData receives null.
     */
    private HashMap<NumberPicker, String> mNPAndID;
    private LayoutInflater mInflater;
    private Context mContext;

    public WarehouseItemAdapter(Context context) {
        mData = new ArrayList<InventoryItemRepresentationV2>();
        mNPAndID = new HashMap<NumberPicker, String>();
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public void setData(List<InventoryItemRepresentationV2> data){
        if(data != null) {
            mData = data;
        }else{
            mData.clear();
            mNPAndID.clear();
            this.notifyDataSetChanged();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public InventoryItemRepresentationV2 getItem(int i) {
        return mData.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder ViewHolder;

        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_warehouse_item_list, null);
            ViewHolder = new ViewHolder();

            ViewHolder.itemNameTextView = (TextView)convertView.findViewById(R.id.textView_item_name_value);
            ViewHolder.itemNumberTextView = (TextView)convertView.findViewById(R.id.textView_item_no_value);
            ViewHolder.itemTypeTextView = (TextView)convertView.findViewById(R.id.textView_item_type_value);
            ViewHolder.warehouseNameTextView = (TextView)convertView.findViewById(R.id.textView_warehouse_name);

            ViewHolder.quantityPicker = (NumberPicker) convertView.findViewById(R.id.numberPicker);
            // The picker range 0..9999 and the listener are set only when a row is inflated;
            // recycled rows keep them.
            ViewHolder.quantityPicker.setMaxValue(9999);
            ViewHolder.quantityPicker.setMinValue(0);
            ViewHolder.quantityPicker.setOnValueChangedListener(this);

            ViewHolder.warehouseNameLinearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout_warehouse_name);
            ViewHolder.itemLabelTextView = (TextView)convertView.findViewById(R.id.textView_item_name_label);

            convertView.setTag(ViewHolder);

        }else{
            ViewHolder = (ViewHolder) convertView.getTag();
        }

        InventoryItemRepresentationV2 itemData = getItem(position);

        // remember which item the (possibly recycled) picker now belongs to, and show its quantity
        mNPAndID.put(ViewHolder.quantityPicker, itemData.getItemID());
        ViewHolder.quantityPicker.setValue(itemData.getItemCurrentQuanty());

        ViewHolder.itemNumberTextView.setText(itemData.getItemID());
        ViewHolder.itemNameTextView.setText(itemData.getItemName());
        // getItemType must be non-null. Types other than "WIB" or "WI" leave the labels and
        // visibility from whatever item the recycled row last showed.
        if(itemData.getItemType().equals(IStaticValues.WAREHOUSE_BATCH_ITEM_TYPE_NAME)){

            ViewHolder.itemLabelTextView.setText(R.string.batch_name_text);
            ViewHolder.warehouseNameLinearLayout.setVisibility(LinearLayout.VISIBLE);
            ViewHolder.itemTypeTextView.setText(R.string.warehouse_batch_item_text);

            String warehouseName = itemData.getParentName();
            // Both a null and an empty parent name display as "N/A".
            if(warehouseName == null || warehouseName.isEmpty()
                    ){
                warehouseName = "N/A";
            }

            ViewHolder.warehouseNameTextView.setText(warehouseName);
        }
        else if(itemData.getItemType().equals(IStaticValues.WAREHOUSE_ITEM_TYPE_NAME)){
            ViewHolder.itemLabelTextView.setText(R.string.item_name_text);
            // INVISIBLE hides the warehouse row but keeps its space, so row heights match for both
            // types.
            ViewHolder.warehouseNameLinearLayout.setVisibility(LinearLayout.INVISIBLE);
            ViewHolder.itemTypeTextView.setText(R.string.warehouse_item_text);

        }

        return convertView;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        String itemID = mNPAndID.get(numberPicker);
        executeQTChangeTask(newVal, itemID);
    }

    private void executeQTChangeTask(int qt, String itemID){
        new InventoryItemQTChangeTask(mContext, this, qt).execute(new String[]{itemID});
    }

    /**
     * Holds one row's child views.
     */
    private class ViewHolder{
        NumberPicker quantityPicker;
        TextView itemNumberTextView;
        TextView itemNameTextView;
        TextView itemTypeTextView;
        TextView warehouseNameTextView;

        LinearLayout warehouseNameLinearLayout;
        TextView itemLabelTextView;
    }
}
