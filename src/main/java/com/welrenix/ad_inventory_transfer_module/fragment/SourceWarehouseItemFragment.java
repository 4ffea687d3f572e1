/*
 * Shows the read-only details of one InventoryTransferWarehouseItem: its name, description,
 * related place and current quantity. newInstance puts the item into the arguments Bundle as a
 * Parcelable, onCreate reads it back, and onCreateView binds the text views and fills them through
 * refreshUI.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouseItem;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SourceWarehouseItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SourceWarehouseItemFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_INVENTORY_TRANSFER_WAREHOUSE_ITEM = "ARG_INVENTORY_TRANSFER_WAREHOUSE_ITEM";

    /**
     * Read from the arguments in onCreate; refreshUI reads it without a null check.
     */
    private InventoryTransferWarehouseItem warehouseItem;

    private TextView mNameTextView;

    private TextView mDescriptionTextView;

    private TextView mRelatedPlaceTextView;

    private TextView mCurrentQtyTextView;

    /**
     * Label above the related place; refreshUI sets its text to warehouse or location wording.
     */
    private TextView mRelatedPlaceCaption;

    public SourceWarehouseItemFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is kept by the framework when the fragment is recreated, so the item is
     * restored along with it.
     */
    public static SourceWarehouseItemFragment newInstance(InventoryTransferWarehouseItem warehouseItem) {
        SourceWarehouseItemFragment fragment = new SourceWarehouseItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INVENTORY_TRANSFER_WAREHOUSE_ITEM, warehouseItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            warehouseItem = getArguments().getParcelable(ARG_INVENTORY_TRANSFER_WAREHOUSE_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_source_warehouse_item, container, false);
        mNameTextView = rootView.findViewById(R.id.textView_source_model_name);
        mDescriptionTextView = rootView.findViewById(R.id.textView_source_model_description);
        mRelatedPlaceTextView =  rootView.findViewById(R.id.textView_related_place);
        mCurrentQtyTextView = rootView.findViewById(R.id.textView_current_qty);
        mRelatedPlaceCaption = rootView.findViewById(R.id.textView_related_place_caption);

        refreshUI();

        return rootView;
    }

    /**
     * The description row is hidden when the text is null or empty. The caption says warehouse
     * only when the related place is an InventoryTransferWarehouse; a location or a null place
     * gets the location caption.
     */
    private void refreshUI() {
        mDescriptionTextView.setVisibility(warehouseItem.getDescription() == null || warehouseItem.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        mRelatedPlaceCaption.setText(getString(warehouseItem.getRelatedPlace() instanceof InventoryTransferWarehouse ? R.string.related_warehouse : R.string.related_location));

        mNameTextView.setText(warehouseItem.getName());
        mDescriptionTextView.setText(warehouseItem.getDescription());

        if (warehouseItem.getRelatedPlace() != null){
            // A place named "null" in any letter case shows the literal "N/A". If there is no
            // related place, this view keeps its layout text.
            mRelatedPlaceTextView.setText("null".equalsIgnoreCase(warehouseItem.getRelatedPlace().getName()) ? "N/A" : warehouseItem.getRelatedPlace().getName());
        }

        // The quantity is cut to an int, so 5.5 shows as "5".
        mCurrentQtyTextView.setText(String.valueOf(warehouseItem.getCurrentQty().intValue()));
    }
}
