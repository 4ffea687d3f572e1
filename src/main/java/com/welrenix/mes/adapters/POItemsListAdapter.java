/*
 * Shows purchase order items in a warehouse list and filters them by warehouse item name. aPOitems
 * keeps the full list passed to the constructor, while aPOitemsFiltered holds what getCount,
 * getItem and getView use, and both start as the same list object. The ArrayAdapter superclass
 * receives only the row layout, so the overrides here supply all the data. A filter builds a new
 * list from aPOitems, and publishResults swaps that list into aPOitemsFiltered before notifying.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.model.cPurchaseOrderItemPOJO;

import java.util.ArrayList;
import java.util.List;

public class POItemsListAdapter extends ArrayAdapter<cPurchaseOrderItemPOJO> implements Filterable {


    private List<cPurchaseOrderItemPOJO> aPOitems;
    private List<cPurchaseOrderItemPOJO> aPOitemsFiltered;
    Context mContext;

    public POItemsListAdapter(Context context,ArrayList<cPurchaseOrderItemPOJO> aItems) {
        super(context, R.layout.list_warehouse_item);
        this.aPOitems = aItems;
        this.aPOitemsFiltered = aItems;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem never returns null: a missing position yields a blank item, so the getters below
        // run on that blank item rather than failing on the index.
        cPurchaseOrderItemPOJO filteredItem = getItem(position);

        POItemsListAdapter.ViewHolder viewHolder
                = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_warehouse_item, null);

            viewHolder = new POItemsListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (POItemsListAdapter.ViewHolder) convertView.getTag();
        }


        viewHolder.TextViewWarehouseItemQTY.setText((String.valueOf(filteredItem.mGetReceivedQty()) != null?""+filteredItem.mGetReceivedQty():""));
        // A null name, description or unit falls back to the R.string.empty text, so every field
        // is overwritten and a recycled row keeps nothing from its previous item.
        viewHolder.TextViewWarehouseItemNAME.setText((String.valueOf(filteredItem.mGetWarehouseItemName() != null?filteredItem.mGetWarehouseItemName():getContext().getString(R.string.empty))));
        viewHolder.TextViewWarehouseNAME.setText((String.valueOf(filteredItem.mGetWarehouseName() != null?filteredItem.mGetWarehouseName():getContext().getString(R.string.empty))));
        viewHolder.TextViewItemDescription.setText((String.valueOf(filteredItem.mGetWarehouseItemLongName() != null?filteredItem.mGetWarehouseItemLongName():getContext().getString(R.string.empty))));
        viewHolder.TextViewPurchaseUnit.setText((String.valueOf(filteredItem.mGetPurchasingUnit() != null?filteredItem.mGetPurchasingUnit():getContext().getString(R.string.empty))));


        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each getFilter call creates a new Filter, yet all of them read aPOitems and write the
        // same aPOitemsFiltered field.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                final List<cPurchaseOrderItemPOJO> list = aPOitems;
                int count = list.size();
                final ArrayList<cPurchaseOrderItemPOJO> nlist = new ArrayList<>(count);

                // An empty query keeps every item. Otherwise an item is kept when its lowercased
                // warehouse item name contains the query, and items with a null name are skipped.
                // For example, query "bol" keeps "Bolt M6" but not "Nut".
                if (filterString.isEmpty()) {
                    nlist.addAll(list);
                } else {
                    for (int i = 0; i < count; i++) {
                        String itemName = list.get(i).mGetWarehouseItemName();
                        if (itemName != null && itemName.toLowerCase().contains(filterString)) {
                            nlist.add(list.get(i));
                        }
                    }
                }
                results.values = nlist;
                results.count = nlist.size();

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced rather than edited, so aPOitems keeps every item and
                // a later, broader query can still find them.
                aPOitemsFiltered = (List<cPurchaseOrderItemPOJO>) results.values;
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    @Override
    public cPurchaseOrderItemPOJO getItem(int index) {
        // A null or empty list and any out-of-range index all return a new blank item instead of
        // throwing.
        if (aPOitemsFiltered != null && ! aPOitemsFiltered.isEmpty()) {
            if (index >= 0 && index < aPOitemsFiltered.size()) {
                return aPOitemsFiltered.get(index);
            } else {
                return new cPurchaseOrderItemPOJO();
            }
        }
        return new cPurchaseOrderItemPOJO();
    }

    public void removeItem(ArrayList<String> item){
        if (aPOitemsFiltered != null && ! aPOitemsFiltered.isEmpty()) {
            aPOitemsFiltered.remove(item);
        }
    }

    @Override
    public int getCount() {
        return aPOitemsFiltered != null ? aPOitemsFiltered.size() : 0;
    }

    /**
     * The fields are non-private so ButterKnife.bind can assign them through
     * POItemsListAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder {
        @BindView(R.id.warehouse_name)
        TextView TextViewWarehouseNAME;
        @BindView(R.id.warehouse_item_name)
        TextView TextViewWarehouseItemNAME;
        @BindView(R.id.et_warehouse_item_Qty)
        TextView TextViewWarehouseItemQTY;
        @BindView(R.id.qty_recieved_unit)
        TextView TextViewPurchaseUnit;
        @BindView(R.id.item_description)
        TextView TextViewItemDescription;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
