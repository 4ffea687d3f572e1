/*
 * Binds a list of warehouse items to list rows, showing each item's name, revision, short
 * description, required quantity and consumed quantity. setModel sorts the incoming items by name
 * and keeps the list. getView then reads items by position and fills a row, reusing cached child
 * views through ViewHolder. The consumed text takes one of three forms, depending on whether the
 * item manages batches and whether it is a stock item. setSelectedPosition stores a position that
 * each bound row passes to its item along with the row view.
 */
package com.welrenix.ad_inventory_consumption_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WareHouseConsumptionAdapter extends BaseAdapter {

    private List<WarehouseItem> mlWIs = new ArrayList<>();
    /**
     * -1 matches no row position, so no row counts as selected until setSelectedPosition is
     * called.
     */
    private int mSelectedPos = -1;

    private LayoutInflater mInflater;

    public WareHouseConsumptionAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setModel(List<WarehouseItem> lWIs) {
        // Sorts the passed list in place before keeping a reference to it, so the caller's own
        // list is reordered too.
        Collections.sort(lWIs, new WINameComparator());
        this.mlWIs = lWIs;
    }

    public void setSelectedPosition(int position) {
        this.mSelectedPos = position;
        // Redraws the visible rows so each one is bound again with the new selected position.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlWIs.size();
    }

    @Override
    public Object getItem(int position) {
        return mlWIs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow the sorted order rather than naming a
        // particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated only when there is no view to reuse; its child views are looked up
        // once and cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_warehouse, null);
            viewHolder = new ViewHolder();
            viewHolder.aWINameTV = (TextView) convertView.findViewById(R.id.tv_name_wi_value);
            viewHolder.aWIRevisionTV = (TextView) convertView.findViewById(R.id.tv_wi_revision);
            viewHolder.aShortDescTV = (TextView) convertView.findViewById(R.id.tv_short_description);
            viewHolder.aRequiredQtyTV = (TextView) convertView.findViewById(R.id.tv_required_qty);
            viewHolder.aConsumedQtyTV = (TextView) convertView.findViewById(R.id.tv_consummed_qty);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WarehouseItem aWI = (WarehouseItem) getItem(position);

        viewHolder.aWINameTV.setText(aWI.getName());
        viewHolder.aWIRevisionTV.setText("Rév : " + aWI.revision);
        viewHolder.aShortDescTV.setText(aWI.getPartShortDescription());
        if (aWI.isManagingBatches) {
            if (!aWI.isStockWarehouseItem) {
                // Quantities are truncated toward zero, so 2.9 shows as "2".
                viewHolder.aRequiredQtyTV.setText(getIntValue(aWI.requiredQty) + "");
                viewHolder.aConsumedQtyTV.setText(getIntValue(aWI.mGetConsumedQty() + aWI.mGetAlreadyConsumedQty()) + "");
            } else {
                // For batch-managed stock items, the consumed column first lists each non-zero
                // entry of alreadyConsummedMap as "value (representation)". It then lists each
                // occurrence with a positive consumed quantity as "qty (name)", one per line. An
                // entry with value 2 and representation "B1" followed by an occurrence consuming
                // 3.0 named "O1" gives "2 (B1)\n3 (O1)".
                StringBuilder aQtyRequiredBuilderWithRepresentation = new StringBuilder();
                for (String baseName : aWI.alreadyConsummedMap.keySet()) {
                    WarehouseItem.QuantityWrapper aQuantityWrapper = aWI.alreadyConsummedMap.get(baseName);

                    if (aQuantityWrapper.value.intValue() != 0) {
                        // The newline is added only between entries, so the text never starts with
                        // a line break.
                        if (aQtyRequiredBuilderWithRepresentation.toString().isEmpty())
                            aQtyRequiredBuilderWithRepresentation.append(aQuantityWrapper.value.intValue() + " (" + aQuantityWrapper.representation + ")");
                        else
                            aQtyRequiredBuilderWithRepresentation.append("\n" + aQuantityWrapper.value.intValue() + " (" + aQuantityWrapper.representation + ")");
                    }
                }

                for (Occurrence aOccurrence : aWI.getOccurrences()) {
                    if(aOccurrence.consumedQty > 0.0) {
                        if (aQtyRequiredBuilderWithRepresentation.toString().isEmpty())
                            aQtyRequiredBuilderWithRepresentation.append((int) aOccurrence.consumedQty + " (" + aOccurrence.getName() + ")");
                        else
                            aQtyRequiredBuilderWithRepresentation.append("\n" + (int) aOccurrence.consumedQty + " (" + aOccurrence.getName() + ")");
                    }
                }
                // The required column uses the item's preformatted text here instead of a
                // truncated number.
                viewHolder.aRequiredQtyTV.setText(aWI.requiredQtyWithDimsFormatted);
                viewHolder.aConsumedQtyTV.setText(aQtyRequiredBuilderWithRepresentation.toString());

            }
        } else {
            viewHolder.aRequiredQtyTV.setText(getIntValue(aWI.requiredQty) + "");
            // Non-batch items add getConsumedQty and getAlreadyConsumedQty, while batch-managed
            // non-stock items use mGetConsumedQty and mGetAlreadyConsumedQty. Truncation happens
            // after the sum, so 1.6 plus 1.6 shows "3".
            viewHolder.aConsumedQtyTV.setText(getIntValue(aWI.getConsumedQty() + aWI.getAlreadyConsumedQty()) + "");
        }
        // Runs on every bind, recycled views included, with the stored selected position.
        aWI.setBackgroundColorItem(position, convertView, mSelectedPos);

        return convertView;
    }



    private int getIntValue(double val) {
        return (int) val;
    }


    public class ViewHolder {
        TextView aWINameTV;
        TextView aWIRevisionTV;
        TextView aShortDescTV;
        TextView aRequiredQtyTV;
        TextView aConsumedQtyTV;
    }

    public class WINameComparator implements Comparator<WarehouseItem> {
        @Override
        public int compare(WarehouseItem o1, WarehouseItem o2) {
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            return o1.getName().compareTo(o2.getName());
        }
    }


}
