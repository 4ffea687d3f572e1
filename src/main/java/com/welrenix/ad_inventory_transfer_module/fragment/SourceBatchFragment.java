/*
 * Shows the read-only details of one InventoryTransferBatch. newInstance puts the batch into the
 * arguments Bundle as a Parcelable, onCreate reads it back, and onCreateView finds the text views
 * and fills them through refreshUI.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferBatch;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SourceBatchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SourceBatchFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_INVENTORY_TRANSFER_BATCH = "ARG_INVENTORY_TRANSFER_BATCH";

    /**
     * Read from the arguments in onCreate; refreshUI reads it without a null check.
     */
    private InventoryTransferBatch batch;

    private TextView mNameTextView;

    private TextView mDescriptionTextView;

    private TextView mRelatedWarehouseTextView;

    private TextView mCurrentQtyTextView;

    private TextView mWarehouseItemTextView;

    private TextView mRelatedPlaceCaption;

    public SourceBatchFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is kept by the framework when the fragment is recreated, so the batch
     * is restored along with it.
     */
    public static SourceBatchFragment newInstance(InventoryTransferBatch batch) {
        SourceBatchFragment fragment = new SourceBatchFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INVENTORY_TRANSFER_BATCH, batch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            batch = getArguments().getParcelable(ARG_INVENTORY_TRANSFER_BATCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_source_batch, container, false);

        mNameTextView = rootView.findViewById(R.id.textView_source_model_name);
        mDescriptionTextView = rootView.findViewById(R.id.textView_source_model_description);
        mRelatedWarehouseTextView = rootView.findViewById(R.id.textView_related_place);
        mCurrentQtyTextView = rootView.findViewById(R.id.textView_current_qty);
        mWarehouseItemTextView = rootView.findViewById(R.id.textView_warehouse_item);
        mRelatedPlaceCaption = rootView.findViewById(R.id.textView_related_place_caption);

        refreshUI();

        return rootView;
    }

    /**
     * The description row is hidden when the text is null or empty. The caption says warehouse
     * only when the related place is an InventoryTransferWarehouse, so a null place gets the
     * location caption.
     */
    private void refreshUI() {
        mDescriptionTextView.setVisibility(batch.getDescription() == null || batch.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        mRelatedPlaceCaption.setText(getString(batch.getRelatedPlace() instanceof InventoryTransferWarehouse ? R.string.related_warehouse : R.string.related_location));

        mNameTextView.setText(batch.getName());
        mDescriptionTextView.setText(batch.getDescription());

        if (batch.getRelatedPlace() != null){
            // A place named "null" in any letter case shows the not_allocated string. If there is
            // no related place, this view keeps its layout text.
            mRelatedWarehouseTextView.setText("null".equalsIgnoreCase(batch.getRelatedPlace().getName()) ? getString(R.string.not_allocated) : batch.getRelatedPlace().getName());
        }

        // The quantity is cut to an int, so 12.7 shows as "12".
        mCurrentQtyTextView.setText(String.valueOf(batch.getCurrentQty().intValue()));
        mWarehouseItemTextView.setText(batch.getWarehouseItemName());
    }
}
