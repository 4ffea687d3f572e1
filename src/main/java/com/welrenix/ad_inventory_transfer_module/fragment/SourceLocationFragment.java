package com.welrenix.ad_inventory_transfer_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferLocation;

/**
 * Read-only card showing the source location with its warehouse and company. The location is kept
 * in the argument bundle so it comes back when the fragment is recreated.
 */
public class SourceLocationFragment extends Fragment {
    private static final String ARG_LOCATION = "ARG_LOCATION";
    private InventoryTransferLocation location;

    private TextView mNameTextView, mDescriptionTextView, mWarehouseNameTextView, mCompanyNameTextView;

    public SourceLocationFragment() {
    }

    public static SourceLocationFragment newInstance(InventoryTransferLocation location) {
        SourceLocationFragment fragment = new SourceLocationFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.location = getArguments().getParcelable(ARG_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_source_location, container, false);

        mNameTextView = (TextView) view.findViewById(R.id.textView_location_name);
        mDescriptionTextView = (TextView) view.findViewById(R.id.textView_location_short_description);
        mWarehouseNameTextView = (TextView) view.findViewById(R.id.textView_warehouse_name);
        mCompanyNameTextView = (TextView) view.findViewById(R.id.textView_company_name);

        refreshUI();

        return view;
    }

    private void refreshUI() {
        // Hide the description row when the text is null or empty.
        mDescriptionTextView.setVisibility(location.getShortDescription() == null || location.getShortDescription().isEmpty() ? View.GONE : View.VISIBLE);

        mNameTextView.setText(location.getName());
        mDescriptionTextView.setText(location.getShortDescription());
        mWarehouseNameTextView.setText(location.getWarehouseName());
        mCompanyNameTextView.setText(location.getCompanyName());
    }
}
