/*
 * Lets the user pick a transfer source in two steps: first a place (a warehouse or a location),
 * then a source model (a warehouse item, a batch or an occurrence), each through its own
 * barcode/autocomplete child fragment. Typing at least four characters starts an autocomplete
 * task, and a clicked or single matching suggestion starts a detail task. Each result is handled
 * in onTaskComplete, which stores it in sourcePlace or sourceModel and calls refreshUI to show a
 * matching detail fragment. Model lookups carry the chosen place's id, so the place is normally
 * picked first. A loaded model is reported to the host through OnSourceSelectedListener.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.adapter.ItemListAdapter;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferBatch;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferLocation;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferOccurrence;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferPlace;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferSourceModel;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferSourceSearchItem;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouseItem;
import com.welrenix.ad_inventory_transfer_module.domain.SimpleItem;
import com.welrenix.ad_inventory_transfer_module.task.InventorySourceAutocompleteTask;
import com.welrenix.ad_inventory_transfer_module.task.InventoryTransferPlaceAutocompleteTask;
import com.welrenix.ad_inventory_transfer_module.task.InventoryTransferPlaceTask;
import com.welrenix.ad_inventory_transfer_module.task.InventoryTransferSourceModelTask;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.ArrayList;
import java.util.List;

public class InventorySourceFragment extends TaskFragment {

    /**
     * Host activity, cast in onAttach and cleared in onDetach; it is told about each source model
     * loaded by InventoryTransferSourceModelTask.
     */
    private OnSourceSelectedListener sourceSelectedListener;

    private BarcodeAutoCompleteTextFragement mPlaceScanner;

    private BarcodeAutoCompleteTextFragement mSourceModelScanner;

    /**
     * Container for the place detail fragment; refreshUI shows it only while sourcePlace is
     * non-null.
     */
    private View mSourcePlaceSection;

    /**
     * Container for the source model detail fragment; it is visible only while sourceModel is
     * non-null.
     */
    private View mSourceModelInfoSection;

    private TextWatcher mPlaceTextWatcher;

    private TextWatcher mSourceModelTextWatcher;

    /**
     * Place suggestions; its items are replaced by each InventoryTransferPlaceAutocompleteTask
     * result.
     */
    private ItemListAdapter<SimpleItem> locationScannerAdapter;

    /**
     * Source model suggestions; its items are replaced by each InventorySourceAutocompleteTask
     * result.
     */
    private ItemListAdapter<InventoryTransferSourceSearchItem> inventoryScannerAdapter;

    // Source selected by user during execution flow
    private InventoryTransferPlace sourcePlace;
    /**
     * Set only from an InventoryTransferSourceModelTask result and cleared to null by the model
     * scanner's reset button.
     */
    private InventoryTransferSourceModel sourceModel;

    public InventorySourceFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so a new instance starts with no place and no model selected.
     */
    public static InventorySourceFragment newInstance() {
        InventorySourceFragment fragment = new InventorySourceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_inventory_source, container, false);

        mSourcePlaceSection = rootView.findViewById(R.id.view_location_section);
        mSourceModelInfoSection = rootView.findViewById(R.id.linearLayout_item_info);

        // Only onTextChanged acts. Each change whose text has four or more characters starts a new
        // place autocomplete task, so "WH0" sends no search but "WH01" does.
        mPlaceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String queryText = String.valueOf(s);
                if (queryText != null && queryText.length()>= 4){
                    mTaskManager.executeTask(new InventoryTransferPlaceAutocompleteTask(getContext()), queryText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mSourceModelTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String queryText = String.valueOf(s);
                if (queryText != null && queryText.length()>= 4){
                    // Also sends the chosen place's id, or an empty string if no place has been
                    // picked yet.
                    mTaskManager.executeTask(new InventorySourceAutocompleteTask(getContext()), queryText, sourcePlace == null ? "" : sourcePlace.getId());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        locationScannerAdapter = new ItemListAdapter<>(getContext(), new ArrayList<SimpleItem>());
        mPlaceScanner = new BarcodeAutoCompleteTextFragement<>();
        mPlaceScanner.setAdapter(locationScannerAdapter);
        mPlaceScanner.setHintText(getString(R.string.source_location_or_warehouse));
        mPlaceScanner.addQuickSearchTextWatcher(mPlaceTextWatcher);
        mPlaceScanner.setQuickSearchItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked suggestion's id loads the full place; onTaskComplete then stores the
                // result in sourcePlace.
                final SimpleItem simpleItem = (SimpleItem) parent.getItemAtPosition(position);

                mTaskManager.executeTask(new InventoryTransferPlaceTask(getContext()), simpleItem.getId());
            }
        });
        // Reset clears the chosen place and hides its section; a model that is already chosen is
        // left as it is.
        mPlaceScanner.addResetButtonClickListener(() -> resetSourcePlace());

        inventoryScannerAdapter = new ItemListAdapter<>(getContext(), new ArrayList<InventoryTransferSourceSearchItem>());
        mSourceModelScanner = new BarcodeAutoCompleteTextFragement<>();
        mSourceModelScanner.setAdapter(inventoryScannerAdapter);
        mSourceModelScanner.setHintText(getString(R.string.scan_source_model));
        mSourceModelScanner.addQuickSearchTextWatcher(mSourceModelTextWatcher);
        mSourceModelScanner.setQuickSearchItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final InventoryTransferSourceSearchItem sourceSearchItem = (InventoryTransferSourceSearchItem) parent.getItemAtPosition(position);

                // Shares the same path as a single autocomplete match, so a clicked suggestion and
                // an automatic pick load the model the same way.
                executeSourceModelTask(sourceSearchItem);
            }
        });
        mSourceModelScanner.addResetButtonClickListener(() -> resetSourceModel());

        // Both scanners go into their containers in one child transaction.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_location_search, mPlaceScanner)
                .replace(R.id.fragment_inventory_search, mSourceModelScanner);

        fragmentTransaction.commit();

        // Sets the section visibility from the current selections; on a fresh instance both are
        // null, so both sections start hidden.
        refreshUI();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // OnSourceSelectedListener.
        sourceSelectedListener = (OnSourceSelectedListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not keep the detached host.
        this.sourceSelectedListener = null;
    }

    /**
     * Sets section visibility, then picks a detail fragment for each non-null selection by its
     * runtime subtype and replaces that container's content. Clearing a selection only hides its
     * section, and the old detail fragment stays in the hidden container.
     */
    private void refreshUI() {
        mSourcePlaceSection.setVisibility(sourcePlace == null ? View.GONE : View.VISIBLE);
        mSourceModelInfoSection.setVisibility(sourceModel != null ? View.VISIBLE : View.GONE);


        if (sourcePlace != null){
            Fragment placeFragment = null;
            if (sourcePlace instanceof InventoryTransferWarehouse){
                // A warehouse place is shown with DestinationWarehouseFragment and a location with
                // DestinationLocationFragment.
                placeFragment = DestinationWarehouseFragment.newInstance((InventoryTransferWarehouse)sourcePlace);
            } else if (sourcePlace instanceof InventoryTransferLocation){
                placeFragment = DestinationLocationFragment.newInstance((InventoryTransferLocation)sourcePlace);
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_location_section, placeFragment);
            fragmentTransaction.commit();
        }

        if (sourceModel != null){
            Fragment sourceFragment = null;
            // Each model subtype gets its own view: warehouse item, batch or occurrence.
            if (sourceModel instanceof InventoryTransferWarehouseItem){
                sourceFragment = SourceWarehouseItemFragment.newInstance((InventoryTransferWarehouseItem)sourceModel);
            } else if (sourceModel instanceof InventoryTransferBatch){
                sourceFragment = SourceBatchFragment.newInstance((InventoryTransferBatch)sourceModel);
            } else if (sourceModel instanceof InventoryTransferOccurrence){
                sourceFragment = SourceOccurrenceFragment.newInstance((InventoryTransferOccurrence)sourceModel);
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_source_info, sourceFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Passes the outgoing state to the task manager's retainTask so it can store its task data
        // along with the fragment's saved state.
        mTaskManager.retainTask(outState);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // Null tasks are ignored, and a task that is not successful changes nothing.
        if (task == null)
            return;

        if (task.isSuccess()) {
            if (task instanceof InventoryTransferPlaceAutocompleteTask){
                List<SimpleItem> locationList = (List<SimpleItem>) ((InventoryTransferPlaceAutocompleteTask) task).getResult();
                locationScannerAdapter.setItems(locationList);

                // Exactly one match is picked automatically: if "LOC1" returns one item, that
                // place loads at once without a click. With zero or several matches the fragment
                // waits for the user to choose.
                if (locationList.size() == 1){
                    SimpleItem location = locationList.get(0);
                    mTaskManager.executeTask(new InventoryTransferPlaceTask(getContext()), location.getId());
                }
            } else if (task instanceof InventoryTransferPlaceTask){
                sourcePlace = ((InventoryTransferPlaceTask) task).getResult();
                // Once a place is loaded, focus moves on to the model scanner for the next step.
                mSourceModelScanner.requestFocus();
                refreshUI();
            }
            else if (task instanceof InventorySourceAutocompleteTask){
                List<InventoryTransferSourceSearchItem> locationList = (List<InventoryTransferSourceSearchItem>) ((InventorySourceAutocompleteTask) task).getResult();
                inventoryScannerAdapter.setItems(locationList);

                // The same single-match rule applies to source models.
                if (locationList.size() == 1){
                    InventoryTransferSourceSearchItem sourceSearchItem = locationList.get(0);
                    executeSourceModelTask(sourceSearchItem);
                }
            } else if (task instanceof InventoryTransferSourceModelTask){
                sourceModel = ((InventoryTransferSourceModelTask) task).getResult();
                // The host is notified before the detail view is refreshed.
                sourceSelectedListener.onSourceSelected(sourceModel);
                refreshUI();
            }
        }
    }

    /**
     * Sends the search item's id together with the place id, or an empty string when no place is
     * chosen.
     */
    private void executeSourceModelTask(InventoryTransferSourceSearchItem sourceSearchItem) {
        mTaskManager.executeTask(new InventoryTransferSourceModelTask(getContext()), sourceSearchItem.getId(), sourcePlace == null ? "" : sourcePlace.getId());
    }

    /**
     * Does nothing when no place is set, which avoids a needless refresh.
     */
    private void resetSourcePlace() {
        if (sourcePlace != null){
            sourcePlace = null;
            refreshUI();
        }
    }

    private void resetSourceModel() {
        if (sourceModel != null){
            sourceModel = null;
            refreshUI();
        }
    }

    /**
     * The host activity must implement this interface to receive the loaded source model.
     */
    public interface OnSourceSelectedListener {
        public void onSourceSelected(InventoryTransferSourceModel sourceModel);
    }
}
