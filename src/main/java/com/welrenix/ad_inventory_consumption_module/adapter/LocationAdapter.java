/*
 * Shows one row per storage location with its name, its maximum quantity and an editable quantity
 * to consume, plus increase and decrease buttons. Each edit passes through the EditText's
 * TextWatcher, which clamps the value, writes it to the matching LocationRepresentation with
 * setQtyToconsume, and pushes the new sum from getTotalQtyConsumed to the ConsumedQtyListener. The
 * buttons only rewrite the EditText text, so their changes take the same path. The list is held by
 * reference and returned by getLocationList, so its qtyToconsume values are the edited result.
 */
package com.welrenix.ad_inventory_consumption_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    /**
     * Held by reference, so each accepted edit writes straight into the caller's location objects.
     */
    private ArrayList<LocationRepresentation> mLocationList;
    private Context mContext;
    /**
     * -1 until setSelectedIndex stores a row index; getSelectedItemIndex reports it.
     */
    private int mPosition;
    /**
     * May be null. In that case edits are still clamped in the field but never stored in the list
     * or summed.
     */
    private ConsumedQtyListener mConsumedQtyListener;

    public LocationAdapter(Context context,ConsumedQtyListener consumedQtyListener, ArrayList<LocationRepresentation> locationList) {
        mContext = context;
        mLocationList = locationList;
        mPosition = -1;
        mConsumedQtyListener = consumedQtyListener;
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(mLocationList.get(position).getId());
    }

    public LocationRepresentation getItem(int position){
        return mLocationList.get(position);
    }

    public int getSelectedItemIndex() {
        return mPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loc_warehouse, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvLocationName.setText(mLocationList.get(position).getName());
        // The maximum is shown cast to int. afterTextChanged and the increase button later parse
        // this text back as the upper limit.
        holder.tvLocationQty.setText(String.valueOf((int) mLocationList.get(position).getMaxQty()));
        // A recycled holder still carries the watcher from its previous row. Removing it before
        // setText stops that watcher, bound to the old position, from writing this row's value
        // into the other location.
        if (holder.qtyWatcher != null) {
            holder.etQtyConsumed.removeTextChangedListener(holder.qtyWatcher);
        }
        // Sets the stored quantity while no watcher is attached, so binding does not trigger
        // validation or a listener call.
        holder.etQtyConsumed.setText(String.valueOf((int) mLocationList.get(position).getQtyToconsume()));
        holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after every change, including the clamping setText
                // calls below.
                holder.etQtyConsumed.setSelection(holder.etQtyConsumed.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // With a maximum of 10, typing 15 replaces the text with 10 and shows the
                    // unavailable-quantity toast. The replacement runs this still-attached watcher
                    // again, which accepts 10 and stores it.
                    if(Integer.parseInt((holder.etQtyConsumed.getText().toString())) > Integer.parseInt((holder.tvLocationQty.getText().toString()))) {
                        holder.etQtyConsumed.setText(holder.tvLocationQty.getText().toString());
                        Toast.makeText(mContext, mContext.getString(R.string.toast_unavailableQte) + holder.tvLocationQty.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (holder.etQtyConsumed.getText().toString().contains("-")) {
                        Toast.makeText(mContext, mContext.getString(R.string.toast_invalidQte), Toast.LENGTH_SHORT).show();
                        holder.etQtyConsumed.setText("0");
                    }
                    if (mConsumedQtyListener != null) {
                        // Reads the text again after any clamp, so the stored value is the
                        // corrected one, and writes it to the position captured when the row was
                        // bound.
                        double newQty = Double.parseDouble(holder.etQtyConsumed.getText().toString());
                        mLocationList.get(position).setQtyToconsume(newQty);
                        mConsumedQtyListener.changeTotalConsumedQty(getTotalQtyConsumed());
                    }
                } catch (Exception ex) {
                    // Any parse failure, such as an empty field after all digits are deleted,
                    // resets the text to 0. That reruns the watcher, which then stores 0.
                    holder.etQtyConsumed.setText("0");
                }
            }
        };
        holder.etQtyConsumed.addTextChangedListener(holder.qtyWatcher);
        holder.btQtyIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.etQtyConsumed.requestFocus();
                // Allows an increase only while the value is below the maximum. This parse has no
                // catch and relies on the watcher having kept the field numeric.
                if (Integer.parseInt((holder.etQtyConsumed.getText().toString())) < Integer.parseInt((holder.tvLocationQty.getText().toString()))) {
                    // The new text goes through the watcher, which stores it and updates the
                    // total: 3 becomes 4, and the total rises by 1.
                    holder.etQtyConsumed.setText(String.valueOf(getQuantityToChange(holder.etQtyConsumed.getText().toString()) + 1 ));
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.string_max_qty_reached), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.btQtyDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.etQtyConsumed.requestFocus();
                // Decreases only above 0, so the buttons keep the value between 0 and the maximum.
                if (Integer.parseInt((holder.etQtyConsumed.getText().toString())) > 0) {
                    holder.etQtyConsumed.setText(String.valueOf(getQuantityToChange(holder.etQtyConsumed.getText().toString()) - 1));
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.str_negative_qty_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mLocationList.size();
    }

    public ArrayList<LocationRepresentation> getLocationList() {
        return mLocationList;
    }

    /**
     * Each quantity is cast to int before it is added, so fractions drop per row: 1.5 and 2.5
     * total 3, not 4.
     */
    public int getTotalQtyConsumed() {
        int total = 0;
        for (LocationRepresentation loc: mLocationList) {
            total += (int) loc.getQtyToconsume();
        }
        return total;
    }

    /**
     * Sums every location's maximum, truncating each row the same way.
     */
    public int getTotalQty() {
        int total = 0;
        for (LocationRepresentation loc: mLocationList) {
            total += (int) loc.getMaxQty();
        }
        return total;
    }

    /**
     * Parses the field text, falling back to 0 for anything that is not an integer.
     */
    private int getQuantityToChange(String quantity) {
        int resultQty;
        try {
            resultQty = Integer.parseInt(quantity);
        } catch (Exception e) {
            resultQty = 0;
        }
        return resultQty;
    }

    /**
     * Rebinds every row, which also detaches and re-creates each row's watcher.
     */
    public void setSelectedIndex(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Receives the summed quantity to consume after each edit the watcher accepts.
     */
    public interface ConsumedQtyListener {
        void changeTotalConsumedQty(int totalQty);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item in list
        TextView tvLocationName;
        TextView tvLocationQty;
        EditText etQtyConsumed;
        Button btQtyIncrease, btQtyDecrease;
        /**
         * Holds the watcher attached by the last bind, so the next bind of this holder can detach
         * it.
         */
        TextWatcher qtyWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLocationName = itemView.findViewById(R.id.tv_name_localwic_label);
            tvLocationQty = itemView.findViewById(R.id.tv_available_qty_localwic_value);
            etQtyConsumed = itemView.findViewById(R.id.et_change_quantity_localwic_value);
            btQtyIncrease = itemView.findViewById(R.id.bt_increase_localwic);
            btQtyDecrease = itemView.findViewById(R.id.bt_decrease_localwic);
        }
    }
}
