/*
 * Shows four fixed inventory actions, each with a French title and description, as a two-column
 * grid of cards. Taps are routed through ItemClickSupport to onItemClicked, which shows the same
 * toast whatever the position. No task is started here, so onTaskComplete has nothing to handle.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.utils.ItemClickSupport;
import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.adapters.InventoryOptionsAdapter;
import com.welrenix.ad_inventory_management_module.models.InventoryOption;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.Arrays;
import java.util.List;

public class InventoryOptionsFragment extends TaskFragment implements ItemClickSupport.OnItemClickListener {

    private RecyclerView mOptionsRecyclerView;
    private InventoryOptionsAdapter mOptionsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragement_batch_item, container, false);
        setHasOptionsMenu(true);
        // Arrays.asList gives a fixed-size list, so the adapter cannot add or remove options.
        List<InventoryOption> optionItems = Arrays.asList(
                new InventoryOption("Consulter item d'inventaire", "Consulter, débiter et créditer  un item d'inventaire"),
                new InventoryOption("Sortir inventaire d'un bon de travail", "Sortir l'inventaire assigné à un bon de travail"),
                new InventoryOption("Retourner inventaire d'un bon de travail", "Retourner l'inventaire non consommé d'un bon de travail"),
                new InventoryOption("Prendre inventaire", "Prendre inventaire pour mettre à jour les quantités réelles en stock")
        );

        mOptionsRecyclerView = (RecyclerView)layout.findViewById(R.id.recyclerView);
        mOptionsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mOptionsAdapter = new InventoryOptionsAdapter(getContext(), optionItems, getFragmentManager());
        mOptionsRecyclerView.setAdapter(mOptionsAdapter);
        // ItemClickSupport sends taps on any card to onItemClicked with that card's position.
        ItemClickSupport
                .addTo(mOptionsRecyclerView)
                .setOnItemClickListener(this);

        return layout;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

        // Every position shows this same toast, so no option opens a screen yet.
        Toast.makeText(getContext(), "Hi!", Toast.LENGTH_LONG).show();

    }

    /**
     * No task is started by this fragment, so there are no results to route.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> pTask)
    {
    }
}
