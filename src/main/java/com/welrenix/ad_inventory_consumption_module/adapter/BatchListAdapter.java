/*
 * Binds a list of Batch records to RecyclerView rows that show name, available quantity and
 * consumed quantity, and highlights one selected row. The selection is a single index held in the
 * adapter. setSelectedIndex stores it and rebinds every row, and onBindViewHolder compares each
 * row's position with it to choose the highlight colour or the bordered background. getItem and
 * getSelectedItemIndex let callers read back the chosen batch.
 */
package com.welrenix.ad_inventory_consumption_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;

import java.util.ArrayList;
import java.util.List;

public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.ViewHolder>{

    /**
     * The constructor replaces this empty list with the caller's list, keeping the reference
     * rather than a copy. Later changes to that list appear after a notify call.
     */
    private List<Batch> mBatchList = new ArrayList<>();
    private Context mContext;
    private int mPosition;

    public BatchListAdapter(Context context, List<Batch> batchList){
        mContext = context;
        mBatchList = batchList;
        // -1 means no row is selected, because no position matches it in onBindViewHolder until
        // setSelectedIndex is called.
        mPosition = -1;
    }

    public void setSelectedIndex(int position) {
        mPosition = position;
        // Rebinds every row, so both the newly selected row and the previously selected one are
        // redrawn.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(mBatchList.get(position).getId());
    }

     public Batch getItem(int position){
        return mBatchList.get(position);
    }

    public int getSelectedItemIndex() {
        return mPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_batch, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemName.setText(mBatchList.get(position).getName());
        // Quantities are cast to int, which drops the fraction: an available quantity of 2.9 shows
        // as 2.
        holder.itemAvailableQuantity.setText(String.valueOf((int) mBatchList.get(position).getAvailableQty()));
        holder.itemConsumedQuantity.setText(String.valueOf((int) mBatchList.get(position).getConsumedQty()));
        if (mPosition == position){
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange_welrenix_light));
        } else {
            // Non-selected rows are reset to the border drawable, which clears the orange a
            // recycled view may still carry from an earlier selected position.
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_border));
        }
    }

    @Override
    public int getItemCount() {
        return mBatchList.size();
    }

    /**
     * Looks up the row's three text views once, so each bind only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item in list
        TextView itemName;
        TextView itemAvailableQuantity;
        TextView itemConsumedQuantity;



        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tv_batch_name);
            itemAvailableQuantity = itemView.findViewById(R.id.tv_available_qty);
            itemConsumedQuantity = itemView.findViewById(R.id.tv_consumed_qty);
        }
    }

}
