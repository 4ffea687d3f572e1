/*
 * Binds Occurrence records to RecyclerView rows that show item name, batch name, available
 * quantity, quantity to consume and a reserved-stock flag, and highlights one chosen row. The
 * selected position lives in mPosition. setSelectedIndex stores it and rebinds the whole list, and
 * onBindViewHolder compares each row against it. getSelectedItemIndex and getItem let callers
 * fetch the chosen occurrence.
 */
package com.welrenix.ad_inventory_consumption_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;

import java.util.ArrayList;
import java.util.List;

public class OccurrenceListAdapter extends RecyclerView.Adapter<OccurrenceListAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, held by reference rather
     * than copied.
     */
    private List<Occurrence> mOccurrenceList = new ArrayList<>();
    private Context mContext;
    private int mPosition;

    public OccurrenceListAdapter(Context context, List<Occurrence> occurrenceList){
        mContext = context;
        mOccurrenceList = occurrenceList;
        // -1 selects no row, since no position equals it.
        mPosition = -1;
    }

    public void setSelectedIndex(int position) {
        mPosition = position;
        // Redraws every row, so the old highlight is cleared and the new one applied in a single
        // pass.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {return Long.valueOf(mOccurrenceList.get(position).getId());}

    public Occurrence getItem(int position){
        return mOccurrenceList.get(position);
    }

    public int getSelectedItemIndex() {
        return mPosition;
    }

    @Override
    public OccurrenceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_occurence, parent, false);
        return new OccurrenceListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // set textView values
        holder.itemNameTextView.setText(mOccurrenceList.get(position).getName());
        holder.batchNameTextView.setText(mOccurrenceList.get(position).getBatchName());
        holder.itemAvailableQuantityTextView.setText(String.valueOf((int) mOccurrenceList.get(position).getAvailableQty()));
        // The to-consume column shows the occurrence's consumed quantity truncated to int, so 4.7
        // shows as 4.
        holder.itemToConsumeQuantityTextView.setText(String.valueOf((int) mOccurrenceList.get(position).getConsumedQty()));
        // set flag to show the item is the Reserved Stock
        holder.isReservedFlagTextView.setVisibility(mOccurrenceList.get(position).isReserved() ? View.VISIBLE : View.GONE);
        // change background if item clicked
        if (mPosition == position){
            // Only the row at mPosition gets the light orange colour.
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_orange_welrenix_light));
        } else {
            // Every other row is reset to the border drawable, which removes any highlight left on
            // a recycled view.
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_border));
        }
    }

    @Override
    public int getItemCount() {
        return mOccurrenceList.size();
    }

    /**
     * Looks up the row's five text views once, so each bind only sets their values and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item in list
        TextView itemNameTextView;
        TextView batchNameTextView;
        TextView itemAvailableQuantityTextView;
        TextView itemToConsumeQuantityTextView;
        /**
         * Visible for reserved occurrences. Otherwise it is set to GONE, so it takes no space in
         * the row.
         */
        TextView isReservedFlagTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemNameTextView = itemView.findViewById(R.id.textView_occurrenceName);
            batchNameTextView = itemView.findViewById(R.id.textView_batchName);
            itemAvailableQuantityTextView = itemView.findViewById(R.id.textView_available_quantity);
            itemToConsumeQuantityTextView = itemView.findViewById(R.id.tv_consumed_qty_oc);
            isReservedFlagTextView = itemView.findViewById(R.id.textView_FlagReserved);
        }
    }
}
