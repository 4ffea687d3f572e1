package com.welrenix.ad_inventory_transfer_module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;

/**
 * Read-only card showing the source warehouse and its company. The warehouse comes from the
 * argument bundle, so it survives fragment recreation.
 */
public class SourceWarehouseFragment extends Fragment {
    private static final String ARG_WAREHOUSE = "ARG_WAREHOUSE";
    private InventoryTransferWarehouse warehouse;

    private TextView mNameTextView, mCompanyNameTextView;

    public SourceWarehouseFragment() {
    }

    public static SourceWarehouseFragment newInstance(InventoryTransferWarehouse warehouse) {
        SourceWarehouseFragment fragment = new SourceWarehouseFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_WAREHOUSE, warehouse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.warehouse = getArguments().getParcelable(ARG_WAREHOUSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_source_warehouse, container, false);

        mNameTextView = (TextView) view.findViewById(R.id.textView_warehouse_name);
        mCompanyNameTextView = (TextView) view.findViewById(R.id.textView_company_name);

        refreshUI();

        return view;
    }

    private void refreshUI() {
        mNameTextView.setText(warehouse.getName());
        mCompanyNameTextView.setText(warehouse.getCompanyName());
    }
}
