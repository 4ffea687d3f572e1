/*
 * Shows the read-only details of one InventoryTransferOccurrence, including its warehouse item and
 * batch names. newInstance puts the occurrence into the arguments Bundle as a Parcelable, onCreate
 * reads it back, and onCreateView binds the text views and fills them through refreshUI.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferOccurrence;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SourceOccurrenceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SourceOccurrenceFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_INVENTORY_TRANSFER_OCCURRENCE = "ARG_INVENTORY_TRANSFER_OCCURRENCE";

    /**
     * Read from the arguments in onCreate; refreshUI reads it without a null check.
     */
    private InventoryTransferOccurrence occurrence;

    private TextView mNameTextView;

    private TextView mDescriptionTextView;

    private TextView mRelatedWarehouseTextView;

    private TextView mCurrentQtyTextView;

    private TextView mWarehouseItemTextView;

    /**
     * Holds the name of the batch this occurrence belongs to.
     */
    private TextView mBatchTextView;

    private TextView mRelatedPlaceCaption;

    public SourceOccurrenceFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is kept by the framework when the fragment is recreated, so the
     * occurrence is restored along with it.
     */
    public static SourceOccurrenceFragment newInstance(InventoryTransferOccurrence occurrence) {
        SourceOccurrenceFragment fragment = new SourceOccurrenceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INVENTORY_TRANSFER_OCCURRENCE, occurrence);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            occurrence = getArguments().getParcelable(ARG_INVENTORY_TRANSFER_OCCURRENCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_source_occurrence, container, false);

        mNameTextView = rootView.findViewById(R.id.textView_source_model_name);
        mDescriptionTextView = rootView.findViewById(R.id.textView_source_model_description);
        mRelatedWarehouseTextView = rootView.findViewById(R.id.textView_related_place);
        mCurrentQtyTextView = rootView.findViewById(R.id.textView_current_qty);
        mWarehouseItemTextView = rootView.findViewById(R.id.textView_warehouse_item);
        mBatchTextView = rootView.findViewById(R.id.textView_batch);
        mRelatedPlaceCaption = rootView.findViewById(R.id.textView_related_place_caption);

        refreshUI();

        return rootView;
    }

    /**
     * The description row is hidden when the text is null or empty. The caption says warehouse
     * only when the related place is an InventoryTransferWarehouse, so a null place falls back to
     * the location caption.
     */
    private void refreshUI() {
        mDescriptionTextView.setVisibility(occurrence.getDescription() == null || occurrence.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        mRelatedPlaceCaption.setText(getString(occurrence.getRelatedPlace() instanceof InventoryTransferWarehouse ? R.string.related_warehouse : R.string.related_location));

        mNameTextView.setText(occurrence.getName());
        mDescriptionTextView.setText(occurrence.getDescription());

        if (occurrence.getRelatedPlace() != null){
            // A place named "null" in any letter case shows the literal "N/A" here. If there is no
            // related place, this view keeps its layout text.
            mRelatedWarehouseTextView.setText("null".equalsIgnoreCase(occurrence.getRelatedPlace().getName()) ? "N/A" : occurrence.getRelatedPlace().getName());
        }

        // The quantity is cut to an int, so 3.9 shows as "3".
        mCurrentQtyTextView.setText(String.valueOf(occurrence.getCurrentQty().intValue()));
        mWarehouseItemTextView.setText(occurrence.getWarehouseItemName());
        mBatchTextView.setText(occurrence.getBatchName());
    }
}
