/*
 * Shows one warehouse item of a job order and lets the user pick a quantity to consume, adjust the
 * item's current quantity and print labels. onCreateView binds the views, creates a presenter that
 * holds this fragment as its view, and calls updateUI. updateUI loads the item from the saved
 * bundle or the activity intent, then opens either a per-location panel or a single quantity
 * panel. Both save buttons check the quantity through the presenter and open a confirmation
 * dialog. On confirmation, onConfirmConsumption hands the data to the presenter, and
 * returnWIUpdated sends the item back to the host activity and finishes it.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.WarehouseItemConsumptionActivity;
import com.welrenix.ad_inventory_consumption_module.adapter.JOAutoCompleteAdapter;
import com.welrenix.ad_inventory_consumption_module.adapter.LocationAdapter;
import com.welrenix.ad_inventory_consumption_module.dialog.ChangeQtyDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.ConfirmationDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.PrintDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.mvp.interfaces.MVPWarehouseItemConsumption;
import com.welrenix.ad_inventory_consumption_module.mvp.presenter.WarehouseItemPresenterImpl;
import com.welrenix.ad_inventory_consumption_module.utils.ArgsUtil;
import com.welrenix.ad_inventory_consumption_module.utils.ItemClickSupport;
import com.welrenix.ad_inventory_consumption_module.utils.OnBackPressedListener;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This fragment will display the Warehouse Item for a given Job Order <br>
 * It will allow the user to do: <br>
 * Change the Current quantity <br>
 * Change the quantity of Warehouse Item to be consumed <br>
 * Print the bar code for Warehouse items <br>
 */
public class WarehouseItemConsumptionFragment extends DialogFragment
        implements
        View.OnClickListener,
        ChangeQtyDialogFragment.ChangeQtyListener,
        PrintDialogFragment.PrintDialogListener,
        ConfirmationDialogFragment.ConfirmationListener,
        OnBackPressedListener,
        ItemClickSupport.OnItemClickListener,
        MVPWarehouseItemConsumption.WarehouseItemConsumptionView,
        AdapterView.OnItemClickListener,
        LocationAdapter.ConsumedQtyListener {

    /**
     * Action codes sent to the confirmation dialog and received back in onConfirmConsumption; in
     * quantity mode they become the print flag passed to the presenter's save.
     */
    private static final int DIALOG_ACTION_CONSUME = 0;
    private static final int DIALOG_ACTION_CONSUME_PRINT = 1;

    private TextView tvLocalisation;
    private TextView tvPartName;
    private TextView tvWIName;
    private TextView tvWIDescription;
    private TextView tvRequired;
    private TextView tvJOName;
    private TextView tvIsReservedFlag;
    private TextView tvAvailableQty;
    private EditText etChangedQty;
    private TextView tvCurrentQty;
    private TextView tvTotalQtyToConsume;

    private Button btSavePrint;
    private Button btSave;
    private Button btDecrease;
    private Button btIncrease;
    private Button btPrint;

    private RelativeLayout rlLocation;
    private RelativeLayout rlCurrentQty;

    private LinearLayout llWic;
    private ImageView ivCurrentQty;
    private TextView tvNoLocations;

    /**
     * The item being edited. updateUI fills it, onSaveInstanceState stores it under
     * "warehouseItem", quantity adjustments change it, and returnWIUpdated sends it back to the
     * activity.
     */
    private WarehouseItem mWarehouseItem;
    /**
     * Built in updateLocationUI over every location the presenter holds. Its list is what
     * onConfirmConsumption saves and what the total is read from, so it stays null until
     * updateLocationUI has run.
     */
    private LocationAdapter mLocationAdapter;
    /**
     * Feeds location-name suggestions to the search fragment; it starts empty and
     * updateLocationsNameList fills it.
     */
    private JOAutoCompleteAdapter mLocNameSearchAdapter;
    private ArrayList<String> mLocationsNameList;

    private RecyclerView rvLocationList;

    private WarehouseItemPresenterImpl mWIPresenter;
    private BarcodeAutoCompleteTextFragement mLocQtySearchFragment;

    private TextWatcher twLocSearch;
    /**
     * Keeps the bundle passed to onCreateView so getSaveInstance can return it later.
     */
    private Bundle mSavedInstanceState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_warehouse_item_consumption, container, false);
        ButterKnife.bind(this, v);

        // The presenter is created and linked to this view before updateUI runs, because
        // showLocationView inside updateUI already calls it.
        mWIPresenter = new WarehouseItemPresenterImpl(getContext());
        mWIPresenter.setView(this);
        mSavedInstanceState = savedInstanceState;

        tvNoLocations = v.findViewById(R.id.tv_no_locations);
        tvJOName = v.findViewById(R.id.tv_job_order_wic_value);
        tvWIName = v.findViewById(R.id.tv_warehouse_wic_value);
        tvPartName = v.findViewById(R.id.tv_part_wic_value);
        tvLocalisation = v.findViewById(R.id.tv_location_wic_value);
        tvWIDescription = v.findViewById(R.id.tv_description_wic_value);
        tvAvailableQty = v.findViewById(R.id.tv_available_quantity_wic_value);
        tvCurrentQty = v.findViewById(R.id.tv_current_quantity_wic_value);
        tvRequired = v.findViewById(R.id.tv_required_quantity_wic_value);
        tvIsReservedFlag = v.findViewById(R.id.tv_FlagReserved_wic);
        tvTotalQtyToConsume = v.findViewById(R.id.tv_sum_qty_to_consume_value);

        etChangedQty = v.findViewById(R.id.et_change_quantity_wic_value);

        btSave = v.findViewById(R.id.bt_save_wi);
        btSavePrint = v.findViewById(R.id.bt_save_print_wi);
        btPrint = v.findViewById(R.id.bt_print_wi);

        btDecrease = v.findViewById(R.id.bt_decrease_wic);
        btIncrease = v.findViewById(R.id.bt_increase_wic);

        ivCurrentQty = v.findViewById(R.id.iv_currentQty);
        llWic = v.findViewById(R.id.ll_wic);
        rlLocation = v.findViewById(R.id.ll_location);
        rlCurrentQty = v.findViewById(R.id.rl_currentQty);
        rvLocationList = v.findViewById(R.id.rv_local_wic);

        // Runs only after every view is looked up, because it writes into those views;
        // mWarehouseItem is still null here, so the item comes from the intent or the bundle.
        updateUI(mWarehouseItem, savedInstanceState);

        etChangedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the caret at the end after every change, including texts set by the
                // increase and decrease buttons.
                etChangedQty.setSelection(etChangedQty.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value above the shown available quantity is replaced by that quantity; for
                // example, with available 5, typing 12 makes the text "5". The setText call fires
                // this watcher again, but 5 is not above 5, so it stops there. Text holding a
                // minus sign is kept and only warned about. Empty or non-integer text, such as a
                // lone "-", makes parseInt throw, and the field is reset to "0".
                try {
                    if (Integer.parseInt(etChangedQty.getText().toString()) > Integer.parseInt(tvAvailableQty.getText().toString())) {
                        etChangedQty.setText(tvAvailableQty.getText().toString());
                        Toast.makeText(getContext(), getString(R.string.toast_unavailableQte) + tvAvailableQty.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (etChangedQty.getText().toString().contains("-")) {
                        Toast.makeText(getContext(), getString(R.string.toast_invalidQte), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    etChangedQty.setText("0");
                }
            }
        });

        etChangedQty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter key-down events by returning true, so the field itself does
                // nothing on Enter; every other key falls through to normal handling.
                return event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current item, including any adjustments, so updateUI can restore it from the
        // same key after recreation.
        savedInstanceState.putParcelable("warehouseItem", mWarehouseItem);
    }


    @Override
    public void updateUI(WarehouseItem warehouseItem, Bundle savedInstanceState) {
        // The cast requires the host to be WarehouseItemConsumptionActivity; this fragment then
        // receives back presses through onBackPressed.
        setHasOptionsMenu(true);
        ((WarehouseItemConsumptionActivity) getActivity()).setOnBackPressedListener(this);

        // Order of sources: the intent extra is read only when the argument is null, and a
        // non-null saved bundle then replaces that choice. The argument itself only decides
        // whether these sources are read; the fields below are filled from mWarehouseItem.
        if (warehouseItem == null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("warehouseItem")) {
                mWarehouseItem = intent.getParcelableExtra("warehouseItem");
            }
        }
        if (warehouseItem == null && savedInstanceState != null && savedInstanceState.containsKey("warehouseItem")) {
            mWarehouseItem = savedInstanceState.getParcelable("warehouseItem");
        }
        if (savedInstanceState != null) {
            mWarehouseItem = savedInstanceState.getParcelable("warehouseItem");
        }
        // Fails before any view is filled when no source produced an item.
        if (mWarehouseItem == null) {
            throw new IllegalStateException(getResources().getString(R.string.str_not_null_warehouse));
        }

        tvJOName.setText(mWarehouseItem.jobOrderName);
        tvWIName.setText(mWarehouseItem.getName());
        tvPartName.setText(mWarehouseItem.aPartName);
        tvLocalisation.setText(mWarehouseItem.location);
        tvWIDescription.setText(mWarehouseItem.getPartShortDescription());
        tvAvailableQty.setText(ArgsUtil.getStringFromDoubleValue(mWarehouseItem.availableQty));
        tvCurrentQty.setText(ArgsUtil.getStringFromDoubleValue(mWarehouseItem.currentQty));
        tvRequired.setText(ArgsUtil.getStringFromDoubleValue(mWarehouseItem.requiredQty));
        etChangedQty.requestFocus();

        // Every button and panel routes to onClick, which tells them apart by comparing the
        // clicked view with these fields.
        btSave.setOnClickListener(this);
        btSavePrint.setOnClickListener(this);
        btPrint.setOnClickListener(this);
        rlCurrentQty.setOnClickListener(this);
        llWic.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        btDecrease.setOnClickListener(this);
        btIncrease.setOnClickListener(this);

        // Items managed in locations get the per-location panel; all others get the single
        // quantity panel.
        if (mWarehouseItem.isManageInLocation()) {
            showLocationView();
        } else {
            showQuantityView(mWarehouseItem);
        }
    }

    @Override
    public void UpdateWIAdjustedQty(int delta) {
        // Current and available quantities move by the same delta. For example, current 10 and
        // available 4 with delta -3 become 7 and 1. The orange tint marks the current quantity as
        // adjusted.
        mWarehouseItem.currentQty += delta;
        mWarehouseItem.availableQty += delta;

        rlCurrentQty.setBackgroundColor(getResources().getColor(R.color.orangeTint));
        ivCurrentQty.setBackgroundColor(getResources().getColor(R.color.orangeTint2));

        tvCurrentQty.setText(ArgsUtil.getStringFromDoubleValue(mWarehouseItem.getCurrentQty()));
        tvAvailableQty.setText(ArgsUtil.getStringFromDoubleValue(mWarehouseItem.getAvailableQty()));
    }

    @Override
    public void showLocationView() {
        // Location mode hides the quantity panel and shows the location panel in its place.
        llWic.setVisibility(View.GONE);
        rlLocation.setVisibility(View.VISIBLE);

        mLocationsNameList = new ArrayList<>();
        mLocNameSearchAdapter = new JOAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<>());

        twLocSearch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs a presenter search on the typed text and rebuilds the shown
                // list and the suggestions.
                ArrayList<LocationRepresentation> sLocList = mWIPresenter.searchLocations(s);
                updateLocationUI(sLocList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        mLocQtySearchFragment = new BarcodeAutoCompleteTextFragement();
        mLocQtySearchFragment.setAdapter(mLocNameSearchAdapter);
        mLocQtySearchFragment.addQuickSearchTextWatcher(twLocSearch);
        mLocQtySearchFragment.setQuickSearchItemClickListener(this);
        mLocQtySearchFragment.setHintText(getString(R.string.location_search_hint));

        mLocQtySearchFragment.setQuickSearchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // On Enter, empty text only shows a toast; other text refreshes the suggestion
                // names and leaves the shown list alone. Enter key-down is always reported as
                // handled.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mLocQtySearchFragment.getText() == null || mLocQtySearchFragment.getText().isEmpty()) {
                        showToast(getResources().getString(R.string.toast_empty_list_wi));
                    } else {
                        ArrayList<LocationRepresentation> sLocList = mWIPresenter.searchLocations(mLocQtySearchFragment.getText());
                        updateLocationsNameList(sLocList);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Uses the child fragment manager so the search fragment lives inside this fragment's
        // container; replace keeps a single instance there.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_loc_qty_search_fragment_container, mLocQtySearchFragment);
        ft.commit();

        // Asks the presenter to load the locations for this item's id; the list, the total and the
        // save in location mode all depend on them.
        mWIPresenter.executeRetrieveLocations(mWarehouseItem.getId(), true);
    }

    @Override
    public void showQuantityView(WarehouseItem warehouseItem) {
        llWic.setVisibility(View.VISIBLE);
        rlLocation.setVisibility(View.GONE);
        tvCurrentQty.setText(ArgsUtil.getStringFromDoubleValue(warehouseItem.getCurrentQty()));
        tvAvailableQty.setText(ArgsUtil.getStringFromDoubleValue(warehouseItem.getAvailableQty()));
        tvRequired.setText(ArgsUtil.getStringFromDoubleValue(warehouseItem.getRequiredQty()));
        // Each opening of the quantity panel starts the entry at "0".
        etChangedQty.setText("0");
        etChangedQty.setSelection(etChangedQty.getText().length()); // set the caret to the end of the text
        // INVISIBLE rather than GONE keeps the flag's space in the layout when the item is not
        // reserved.
        tvIsReservedFlag.setVisibility(warehouseItem.isReserved ? View.VISIBLE : View.INVISIBLE);

        // Runs after the texts are set, because the colour is chosen by parsing the displayed
        // text.
        changeTextColorQuantity(tvCurrentQty);
        changeTextColorQuantity(tvAvailableQty);
    }

    @Override
    public void returnWIUpdated(WarehouseItem warehouseItem, boolean print) {

        mWarehouseItem = warehouseItem;

        // The item goes back under the same "warehouseItem" key the intent uses, together with the
        // PRINT flag, then the activity closes with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("warehouseItem", warehouseItem);
        intent.putExtra("PRINT", print);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void returnWIUpdated(double delta, boolean print) {
        // Adds delta to the already consumed quantity, for example 3 + 2 = 5, then returns the
        // item through the method above.
        mWarehouseItem.setAlreadyConsumedQty(mWarehouseItem.getAlreadyConsumedQty() + delta);
        returnWIUpdated(mWarehouseItem, print);
    }


    /**
     * Get the quantity value from the new quantity EditText
     *
     * @return the value of the new Quantity EditText
     */
    public int getQuantityToChange() {
        // Empty or non-integer text counts as 0 rather than throwing.
        int qtyToChange = 0;
        try {
            qtyToChange = Integer.parseInt(etChangedQty.getText().toString());
        } catch (Exception e) {
            qtyToChange = 0;
        }
        return qtyToChange;
    }

    @Override
    public Bundle getSaveInstance() {
        return mSavedInstanceState;
    }

    @Override
    public void onClick(View v) {
        String qteWIC = etChangedQty.getText().toString();
        // Increase works only while the typed value is below the available quantity; for example,
        // with available 5 and text "5" it does nothing. Decrease works only above 0. Both go
        // through the text watcher, which clamps again.
        if (v == btIncrease) {
            etChangedQty.requestFocus();
            if (Integer.parseInt(qteWIC) < mWarehouseItem.getAvailableQty()) {
                etChangedQty.setText(String.valueOf(getQuantityToChange() + 1));
            }
        } else if (v == btDecrease) {
            etChangedQty.requestFocus();
            if (Integer.parseInt(qteWIC) > 0) {
                etChangedQty.setText(String.valueOf(getQuantityToChange() - 1));
            }
        } else if (v == rlCurrentQty) {
            // Opens the dialog for adjusting the current quantity, bounded by the available
            // quantity; its result comes back in onChangeCurrentQty.
            ChangeQtyDialogFragment.showChangeQtyDialogAlert(mWarehouseItem.getAvailableQty(), this);
        } else if (v == btSave) {
            // The presenter validates the location total in location mode and the typed quantity
            // otherwise. A valid value opens the confirmation dialog with its action code, and any
            // exception resets the entry to "0".
            try {
                if (mWarehouseItem.isManageInLocation()) {
                    if (mWIPresenter.validFieldToConsume(tvTotalQtyToConsume.getText().toString())) {
                        ConfirmationDialogFragment.showConfirmConsumptionDialog(this, DIALOG_ACTION_CONSUME, tvTotalQtyToConsume.getText().toString());
                    }
                } else {

                    if (mWIPresenter.validFieldToConsume(etChangedQty.getText().toString())) {
                        ConfirmationDialogFragment.showConfirmConsumptionDialog(this, DIALOG_ACTION_CONSUME, etChangedQty.getText().toString());
                    }
                }
            } catch (Exception e) {
                etChangedQty.setText("0");
            }
        } else if (v == btSavePrint) {
            // Same as the save branch, except that the action code asks for printing after
            // consumption.
            try {
                if (mWarehouseItem.isManageInLocation()) {
                    if (mWIPresenter.validFieldToConsume(tvTotalQtyToConsume.getText().toString())) {
                        ConfirmationDialogFragment.showConfirmConsumptionDialog(this, DIALOG_ACTION_CONSUME_PRINT, tvTotalQtyToConsume.getText().toString());
                    }
                } else {
                    if (mWIPresenter.validFieldToConsume(etChangedQty.getText().toString())) {
                        ConfirmationDialogFragment.showConfirmConsumptionDialog(this, DIALOG_ACTION_CONSUME_PRINT, etChangedQty.getText().toString());
                    }
                }
            } catch (Exception e) {
                etChangedQty.setText("0");
            }

        } else if (v == btPrint) {
            // The dialog answers through onPrintCopiesNumber or onNoPrint.
            PrintDialogFragment.showPrintDialogAlert(this);
        }
    }


    @Override
    public void onItemClicked(RecyclerView parent, int position, View v) {
        // Nothing on that event
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing on that event
    }

    @Override
    public void onChangeCurrentQty(int delta) {
        // Sends the item id and the delta to the presenter; on the view side, UpdateWIAdjustedQty
        // applies the same delta to the shown quantities.
        mWIPresenter.executeAdjustWICurrentQuantityTask(mWarehouseItem.getId(), delta, "warehouseItem");
    }

    @Override
    public void onPrintCopiesNumber(int howManyPrint) {
        mWIPresenter.executePrintLabelTask(mWarehouseItem, howManyPrint);
    }

    @Override
    public void onNoPrint() {
        dismiss();
    }

    @Override
    public void onConfirmConsumption(int actionRequested) {
        // Location mode saves the whole list held by mLocationAdapter, including locations the
        // current search hides, so their consumed quantities are not lost.
        if (mWarehouseItem.isManageInLocation()) {
            LocationCollectionRepresentation lclrRep = new LocationCollectionRepresentation();
            lclrRep.setList(mLocationAdapter.getLocationList());
            mWIPresenter.saveLocationConsumedQty(lclrRep, mWarehouseItem);

        } else {

            // In quantity mode the action code only sets the print flag of the save; any other
            // code saves nothing.
            switch (actionRequested) {
                case DIALOG_ACTION_CONSUME: {
                    mWIPresenter.saveConsumedQty(mWarehouseItem, etChangedQty.getText().toString(), false);
                    break;
                }
                case DIALOG_ACTION_CONSUME_PRINT: {
                    mWIPresenter.saveConsumedQty(mWarehouseItem, etChangedQty.getText().toString(), true);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Going back still returns the item with print set to false, so current-quantity
        // adjustments reach the caller even when nothing was consumed.
        returnWIUpdated(mWarehouseItem, false);
    }

    /**
     * Set Quantities text colour to black if positive, and red if negative
     *
     * @param qty Quantity that needs to be coloured with red or black
     */
    @Override
    public void changeTextColorQuantity(TextView qty) {
        // The text must be an integer string, or parseInt throws; for example, "-2" turns red and
        // "0" stays black.
        int currentVal = Integer.parseInt(qty.getText().toString());
        //set the text colour to red if the quantity is less than 0 otherwise black
        if (currentVal < 0) {
            qty.setTextColor(ContextCompat.getColor(getContext(), R.color.color_red));
        } else {
            qty.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
        }
    }

    /**
     * Update the list shown on the Location UI.
     *
     * @param locationList List of Location to be shown take on the UI
     */
    @Override
    public void updateLocationUI(ArrayList<LocationRepresentation> locationList) {

        // mLocationAdapter holds every location, so the total and the save cover them all; the
        // list shows only the locations the search matches. Both share the same location objects.
        mLocationAdapter = new LocationAdapter(getContext(), this, mWIPresenter.getAllLocations());
        // Only the matching locations are displayed; the empty-state text shows when the search
        // matches none.
        LocationAdapter shownAdapter = new LocationAdapter(getContext(), this, locationList);
        tvNoLocations.setVisibility(shownAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        rvLocationList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLocationList.setAdapter(shownAdapter);

        // Click support is attached, but onItemClicked ignores the event.
        ItemClickSupport.addTo(rvLocationList).setOnItemClickListener(this);

        // Suggestion names follow the matched locations, not all of them.
        updateLocationsNameList(locationList);

        // The total covers every location, not just the shown ones.
        tvTotalQtyToConsume.setText(mLocationAdapter.getTotalQtyConsumed() + "");
    }

    @Override
    public void updateLocationsNameList(ArrayList<LocationRepresentation> locationList) {
        // The presenter turns the locations into the names the suggestion list shows.
        mLocNameSearchAdapter.setData(mWIPresenter.getLocationsNameList(locationList));
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        // Only the plain save button is toggled; save-and-print keeps its own state.
        btSave.setEnabled(enabled);
    }

    @Override
    public void setBatchQtyValue(int value) {
        // Nothing on this fragment
    }

    @Override
    public void setChangeQtyText(String text) {
        etChangedQty.setText(text);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateBatchQtyUI() {
        // Nothing on this fragment
    }

    @Override
    public void changeTotalConsumedQty(int iTotalConsumedQty) {
        // A fixed locale keeps %d from producing locale-specific digits, since this total is later
        // read back as text for validation and confirmation. The argument covers only the
        // locations shown, so the total is read from the adapter holding them all.
        tvTotalQtyToConsume.setText(String.format(Locale.CANADA, "%d", mLocationAdapter.getTotalQtyConsumed()));
    }

    @Override
    public void buildUIBatchQty(Bundle savedInstanceState) {
        // Nothing on this fragment
    }

}
