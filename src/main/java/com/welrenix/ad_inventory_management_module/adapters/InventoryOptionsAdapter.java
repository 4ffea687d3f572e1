/*
 * Binds a list of InventoryOption objects to rows in a RecyclerView. Each row is inflated from
 * item_inventory_option and shows the option's title and short description. The row count always
 * equals the size of the list passed to the constructor. That list is stored by reference, not
 * copied, so the caller's later changes to it appear only after the caller notifies the adapter.
 */
package com.welrenix.ad_inventory_management_module.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class that handle custom list view for the inventory options
 */

public class InventoryOptionsAdapter extends RecyclerView.Adapter<InventoryOptionsAdapter.ViewHolder> {

    /**
     * The empty list assigned here is always replaced by the constructor's argument.
     */
    private List<InventoryOption> mInventoryOptions = new ArrayList<>();

    Context mContext;
    private FragmentManager mFragmentManager;

    public InventoryOptionsAdapter(Context context, List<InventoryOption> inventoryOptions, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mInventoryOptions = inventoryOptions;
        this.mFragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_option, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        // The holder finds its views once, at creation, so binding a recycled row does no view
        // lookups.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Binding reads the option at the same position twice, once for the title and once for the
        // short description.
        holder.titleTextView.setText(String.valueOf(mInventoryOptions.get(position).getTitle()));
        holder.shortDescriptionTextView.setText(String.valueOf(mInventoryOptions.get(position).getShortDescription()));
    }

    @Override
    public int getItemCount() {
        return mInventoryOptions.size();
    }

    /**
     * The holder caches the row's view references so that onBindViewHolder can set text directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {

        TextView titleTextView;
        ImageView iconImageView;
        TextView shortDescriptionTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            iconImageView = (ImageView) itemView.findViewById(R.id.imageView_icon);
            titleTextView = (TextView) itemView.findViewById(R.id.textView_title);
            shortDescriptionTextView = (TextView) itemView.findViewById(R.id.textView_shortDescription);
        }

    }

}
