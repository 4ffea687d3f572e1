/*
 * Shows a read-only card for a job order picked as the transfer destination. newInstance puts the
 * order in the argument bundle, onCreate reads it back into jobOrder, and onCreateView looks up
 * the text views and fills them through refreshUI.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferJobOrder;

public class DestinationJobOrderFragment extends Fragment {

    private static final String ARG_JOB_ORDER = "ARG_JOB_ORDER";

    private InventoryTransferJobOrder jobOrder;

    private TextView mNameTextView, mDescriptionTextView, mWarehouseItemTextView;

    public DestinationJobOrderFragment() {
    }

    /**
     * Passing the order as a Parcelable argument lets the framework hand it back after it
     * re-creates the fragment.
     */
    public static DestinationJobOrderFragment newInstance(InventoryTransferJobOrder jobOrder) {
        DestinationJobOrderFragment fragment = new DestinationJobOrderFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_JOB_ORDER, jobOrder);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments jobOrder stays null, and refreshUI needs it, so build this fragment
        // through newInstance.
        if (getArguments() != null) {
            this.jobOrder = getArguments().getParcelable(ARG_JOB_ORDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_destination_job_order, container, false);

        mNameTextView = (TextView) view.findViewById(R.id.textView_job_order_name);
        mDescriptionTextView = (TextView) view.findViewById(R.id.textView_job_order_description);
        mWarehouseItemTextView = (TextView) view.findViewById(R.id.textView_warehouse_item);

        // Must run after all three lookups, because refreshUI writes to each of these views.
        refreshUI();

        return view;
    }

    private void refreshUI() {
        // Hides the description when it is null or empty, e.g. "" gives GONE and "Rework" gives
        // VISIBLE.
        mDescriptionTextView.setVisibility(jobOrder.getShortDescription() == null || jobOrder.getShortDescription().isEmpty() ? View.GONE : View.VISIBLE);

        mNameTextView.setText(jobOrder.getName());
        mDescriptionTextView.setText(jobOrder.getShortDescription());
        mWarehouseItemTextView.setText(jobOrder.getWarehouseItemName());
    }
}
