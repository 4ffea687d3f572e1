/*
 * Shows batch rows, stored as InventoryItem objects, in a RecyclerView with at most one row
 * highlighted. The caller chooses the highlighted row with setSelectedIndex. onBindViewHolder then
 * gives that row an orange background and every other row a border drawable. The list is stored by
 * reference, and getItem and getItemId read from it by position.
 */
package com.welrenix.ad_inventory_management_module.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;

import java.util.ArrayList;

/**
 * Adapter class that handle custom list view for the batches.
 */

public class ListBatchAdapter extends RecyclerView.Adapter<ListBatchAdapter.MyViewHolder>{

    private ArrayList<InventoryItem> mInventoryItems = new ArrayList<>();

    Context mContext;
    private FragmentManager mFragmentManager;

    /**
     * -1 means no row is highlighted, and that is the state at construction.
     */
    private int mPosition;

    public ListBatchAdapter(Context context, ArrayList<InventoryItem> inventoryItems, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mInventoryItems = inventoryItems;
        this.mFragmentManager = fragmentManager;
        this.mPosition = -1;
    }

    /**
     * The position is not checked against the list size. notifyDataSetChanged rebinds every row,
     * so the old highlight is cleared and the new one appears. For example, setSelectedIndex(2)
     * turns row 2 orange and gives every other row the border.
     */
    public void setSelectedIndex(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position){
        // itemID is parsed as a number, so an id that is non-numeric or null throws
        // NumberFormatException. RecyclerView uses this value only when stable ids are enabled.
        Long id = Long.valueOf(mInventoryItems.get(position).itemID);
        return id;
    }

    public InventoryItem getItem(int position){
        return mInventoryItems.get(position);
    }

    public int getSelectedItemIndex() {
        return mPosition;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder   {

        TextView itemName;
        TextView itemQuantity;

        public MyViewHolder(View itemView) {
            super(itemView);

            itemName = (TextView) itemView.findViewById(R.id.name);
            itemQuantity = (TextView) itemView.findViewById(R.id.quantity);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create view from the layout XML
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_batch, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Set data from the given array
        holder.itemName.setText(mInventoryItems.get(position).itemName);
        holder.itemQuantity.setText(String.valueOf(mInventoryItems.get(position).itemAvailableQuantity));

        // Both branches set a background, so a recycled holder that was highlighted before does
        // not keep its orange color.
        if (mPosition == position) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange_welrenix_light));
        } else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.border));
        }
    }

    @Override
    public int getItemCount() {
        return mInventoryItems.size();
    }
}
