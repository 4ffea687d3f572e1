/*
 * Inflates a fixed label layout with no data, arguments or listeners.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_management_module.R;

public class WarehouseLabelFragment extends Fragment {

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public WarehouseLabelFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentMainView = inflater.inflate(R.layout.fragement_label, container, false);
        return fragmentMainView;
    }

}
