/*
 * Lets the user choose how much of one occurrence to consume and hands the updated occurrence back
 * to the host activity as its result under the key "occurrence". onCreateView loads the occurrence
 * through buildUIBatchQty, then shows one of two layouts: a single quantity field with increase
 * and decrease buttons capped at the available quantity, or, for occurrences managed by location
 * batch, a searchable location list whose per-location quantities add up to a total.
 * WarehouseItemPresenterImpl searches, fetches, parses and adjusts quantities, and calls back
 * through the view interface this fragment implements. Saving writes the consumed quantity into
 * the occurrence and finishes the activity.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.OccurrenceQtyActivity;
import com.welrenix.ad_inventory_consumption_module.adapter.JOAutoCompleteAdapter;
import com.welrenix.ad_inventory_consumption_module.adapter.LocationAdapter;
import com.welrenix.ad_inventory_consumption_module.dialog.ChangeQtyDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.ConfirmationDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.mvp.interfaces.MVPWarehouseItemConsumption;
import com.welrenix.ad_inventory_consumption_module.mvp.presenter.WarehouseItemPresenterImpl;
import com.welrenix.ad_inventory_consumption_module.utils.ArgsUtil;
import com.welrenix.ad_inventory_consumption_module.utils.ItemClickSupport;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the presenter's view, as listener for the change-quantity and confirmation dialogs, and
 * as click listener for buttons, location rows and search suggestions; several of these callbacks
 * are left empty.
 */
public class OccurrenceQtyFragment extends DialogFragment implements View.OnClickListener, ChangeQtyDialogFragment.ChangeQtyListener, ConfirmationDialogFragment.ConfirmationListener, MVPWarehouseItemConsumption.WarehouseItemConsumptionView, AdapterView.OnItemClickListener, LocationAdapter.ConsumedQtyListener, ItemClickSupport.OnItemClickListener {

    /**
     * Compared with the button index passed to onConfirmConsumption; only this value saves and
     * closes the screen.
     */
    private static final int DIALOG_ACTION_SAVE = 0;


    /**
     * Container for the plain quantity editor; showLocationView hides it and shows
     * rlLocationOccurence instead.
     */
    private LinearLayout llRegularOccurenceQty;
    private RelativeLayout rlLocationOccurence, rl_currentQty;
    private TextView tvCurrentQty, tvAvailableQty, tvTotalQtyToConsume, tvNoLocations, tvIsReservedFlag;
    private EditText etChangedQty;
    private ImageView iv_currentQty;
    private Button increaseButton, decreaseButton, btSave;
    /**
     * Integer copies of the occurrence's current and available quantities, truncated by a cast;
     * mExtraQtyAdded keeps the last amount from the change-quantity dialog until setBatchQtyValue
     * applies it.
     */
    private int mCurrentQuantity, mAvailbleQuantity, mExtraQtyAdded;
    /**
     * The occurrence being edited; it is restored from saved state or the intent, mutated in place
     * and returned as the activity result.
     */
    private Occurrence mOccurrence;

    private RecyclerView rvLocationList;
    private BarcodeAutoCompleteTextFragement mLocQtySearchFragment;
    /**
     * Adapter over every retrieved location, rebuilt by updateLocationUI; it stays null until the
     * first update, and totals and the saved locations map are read from it.
     */
    private LocationAdapter mLocationAdapter;
    /**
     * Feeds location names to the search field's suggestions; created empty in showLocationView
     * and refilled by updateLocationsNameList.
     */
    private JOAutoCompleteAdapter mLocNameSearchAdapter;
    private TextWatcher twLocSearch;

    private WarehouseItemPresenterImpl mWIPresenter;
    /**
     * The bundle given to onCreateView, handed to the presenter through getSaveInstance.
     */
    private Bundle mSavedInstanceState;

    public OccurrenceQtyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept before anything else so getSaveInstance can return it to the presenter during the
        // setup below.
        mSavedInstanceState = savedInstanceState;
        View view = inflater.inflate(R.layout.fragment_occurence_qty, container, false);


        // The presenter must exist before buildUIBatchQty and updateBatchQtyUI run, because the
        // location view calls it straight away.
        mWIPresenter = new WarehouseItemPresenterImpl(getContext());
        mWIPresenter.setView(this);

        tvCurrentQty = view.findViewById(R.id.tv_current_quantity_occ_value);
        tvAvailableQty = view.findViewById(R.id.tv_available_quantity_occ_value);

        etChangedQty = view.findViewById(R.id.et_change_quantity_occ_value);
        tvIsReservedFlag = view.findViewById(R.id.tv_FlagReserved_occ);
        iv_currentQty = view.findViewById(R.id.iv_currentQty_occ);
        rl_currentQty = view.findViewById(R.id.rl_currentQty_occ);
        decreaseButton = view.findViewById(R.id.bt_decrease_occ);
        increaseButton = view.findViewById(R.id.bt_increase_occ);
        btSave = view.findViewById(R.id.bt_save_quantity_occ);

        //LOCATION IDS
        llRegularOccurenceQty = view.findViewById(R.id.ll_regular_occurence_qty);
        rlLocationOccurence = view.findViewById(R.id.ll_location_occurence);
        tvTotalQtyToConsume = view.findViewById(R.id.tv_total_occurence_qty_to_consume_value);
        tvNoLocations = view.findViewById(R.id.tv_no_occurence_locations);
        rvLocationList = view.findViewById(R.id.rv_local_occ);

        // Must run before updateBatchQtyUI, which reads mOccurrence; it also throws if no
        // occurrence can be found.
        buildUIBatchQty(savedInstanceState);
        updateBatchQtyUI();


        etChangedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end of the text after each change, including changes
                // made with setText.
                etChangedQty.setSelection(etChangedQty.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting text from inside this watcher fires it again. For example, with 5
                // available, typing 7 sets "5" and shows a toast; the second pass finds 5 not
                // above 5 and enables save. A value such as "-3" passes the first check, then gets
                // the invalid toast and leaves save as it was.
                try {
                    if (Integer.parseInt(etChangedQty.getText().toString()) > Integer.parseInt(tvAvailableQty.getText().toString())) {
                        etChangedQty.setText(tvAvailableQty.getText().toString());
                        Toast.makeText(getContext(), getString(R.string.toast_unavailableQte) + tvAvailableQty.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (etChangedQty.getText().toString().contains("-")) {
                        Toast.makeText(getContext(), getString(R.string.toast_invalidQte), Toast.LENGTH_SHORT).show();
                    } else {
                        btSave.setEnabled(true);
                    }
                } catch (Exception e) {
                    // Empty or non-numeric input lands here. The field is only reset when it does
                    // not already hold "0", so this reset does not repeat.
                    if (!"0".equals(etChangedQty.getText().toString())) {
                        etChangedQty.setText("0");
                    }
                }
            }
        });

        etChangedQty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter on key-down so the field's default Enter handling does not run;
                // every other key passes through.
                return (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER);
            }
        });

        // Truncates toward zero, so an available quantity of 4.7 becomes 4.
        mAvailbleQuantity = (int) mOccurrence.getAvailableQty();
        mCurrentQuantity = (int) mOccurrence.getCurrentQty();

        ((OccurrenceQtyActivity) getActivity()).setActionBarTitle(mOccurrence.getName());
        // Puts the consumed quantity into the field, which fires the watcher above and can enable
        // save.
        updateUI();
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns the occurrence with its current consumed quantity and does not read the field,
        // so an unsaved edit is not included; the activity is not finished here. Other items
        // return false so they are handled elsewhere.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("occurrence", mOccurrence);
            getActivity().setResult(Activity.RESULT_OK, intent);
            return true;
        }
        return false;
    }

    @Override
    public void updateBatchQtyUI() {
        // Location-batch occurrences get the location list; all others get the plain editor, which
        // takes no warehouse item here.
        if (mOccurrence.isManageInLocationBatch()) {
            showLocationView();
        } else {
            showQuantityView(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that buildUIBatchQty reads back, so restored state replaces the
        // intent's copy after recreation.
        outState.putParcelable("occurrence", mOccurrence);
    }

    public void updateUI() {
        tvAvailableQty.setText(ArgsUtil.getStringFromDoubleValue(mOccurrence.availableQty));
        etChangedQty.setText(ArgsUtil.getStringFromDoubleValue(mOccurrence.getConsumedQty()));
        etChangedQty.setSelection(etChangedQty.getText().length());
        // INVISIBLE rather than GONE keeps the flag's space in the layout, so the rows do not
        // shift.
        tvIsReservedFlag.setVisibility(mOccurrence.isReserved ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void setBatchQtyValue(int position) {
        int newCurrentQty;

        // Adds the amount stored by onChangeCurrentQty to both counts; the position argument is
        // not used. For example, current 10 and available 6 with 3 added become 13 and 9, and the
        // occurrence is updated to match.
        newCurrentQty = mCurrentQuantity + mExtraQtyAdded;
        mCurrentQuantity = newCurrentQty;

        mAvailbleQuantity = mAvailbleQuantity + mExtraQtyAdded;

        mOccurrence.setCurrentQty(newCurrentQty);
        mOccurrence.setAvailableQty(mAvailbleQuantity);

        // Tints the current-quantity row to mark it as adjusted.
        rl_currentQty.setBackgroundColor(getResources().getColor(R.color.orangeTint));
        iv_currentQty.setBackgroundColor(getResources().getColor(R.color.orangeTint2));
        tvCurrentQty.setText(String.format(Locale.getDefault(), "%d", mCurrentQuantity));

        tvAvailableQty.setText(String.format(Locale.getDefault(), "%d", mAvailbleQuantity));
    }


    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        btSave.setEnabled(enabled);
    }

    @Override
    public Bundle getSaveInstance() {
        return mSavedInstanceState;
    }

    @Override
    public void setChangeQtyText(String text) {
        etChangedQty.setText(text);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateLocationUI(ArrayList<LocationRepresentation> searchLocations) {
        // mLocationAdapter holds every location, so the total and the save cover them all; the
        // list shows only the locations the search matches. Both share the same location objects.
        mLocationAdapter = new LocationAdapter(getContext(), this, mWIPresenter.getAllLocations());
        LocationAdapter shownAdapter = new LocationAdapter(getContext(), this, searchLocations);

        // Shows the empty message when the search matched no location, even if other locations
        // exist.
        tvNoLocations.setVisibility(shownAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

        rvLocationList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLocationList.setAdapter(shownAdapter);
        // Re-attaches the row click support each time the list adapter is replaced.
        ItemClickSupport.addTo(rvLocationList).setOnItemClickListener(this);
        updateLocationsNameList(searchLocations);
        // mLocationAdapter is assigned above before this text is set, because setting it fires the
        // total watcher from showLocationView, which reads that adapter.
        tvTotalQtyToConsume.setText(mLocationAdapter.getTotalQtyConsumed() + "");

    }

    @Override
    public void updateLocationsNameList(ArrayList<LocationRepresentation> searchLocations) {
        mLocNameSearchAdapter.setData(mWIPresenter.getLocationsNameList(searchLocations));
    }


    @Override
    public void changeTextColorQuantity(TextView tvQty) {
        // The colour depends only on the available quantity, so both the current and the available
        // texts turn red when available is below zero.
        tvQty.setTextColor(mAvailbleQuantity < 0 ? ContextCompat.getColor(getContext(), R.color.color_red) :
                ContextCompat.getColor(getContext(), R.color.color_black));
    }

    @Override
    public void onChangeCurrentQty(int newQuantity) {
        mExtraQtyAdded = newQuantity;
        // The adjustment runs through the presenter; the result is applied later by
        // setBatchQtyValue using mExtraQtyAdded.
        mWIPresenter.executeAdjustWICurrentQuantityTask(mOccurrence.getId(), newQuantity, "occurrence");
    }

    @Override
    public void changeTotalConsumedQty(int totalConsumedQty) {
        // The argument covers only the locations shown, so the total is read from the adapter
        // holding them all.
        tvTotalQtyToConsume.setText(String.format(Locale.getDefault(), "%d", mLocationAdapter.getTotalQtyConsumed()));
    }


    @Override
    public void onConfirmConsumption(int buttonClicked) {
        if (buttonClicked == DIALOG_ACTION_SAVE) {
            // The presenter parses the field text into the quantity saved on the occurrence before
            // it is returned.
            mOccurrence.setConsumedQty(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()));

            Intent intent = new Intent();
            intent.putExtra("occurrence", mOccurrence);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void showQuantityView(WarehouseItem warehouseItem) {
        // The warehouseItem argument is ignored; all values come from mOccurrence.
        tvCurrentQty.setText(ArgsUtil.getStringFromDoubleValue(mOccurrence.getCurrentQty()));
        tvAvailableQty.setText(ArgsUtil.getStringFromDoubleValue(mOccurrence.getAvailableQty()));

        rl_currentQty.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        // Refreshes the cap that the increase button checks, since the occurrence may have changed
        // since onCreateView.
        mAvailbleQuantity = (int) mOccurrence.getAvailableQty();

        changeTextColorQuantity(tvCurrentQty);
        changeTextColorQuantity(tvAvailableQty);
    }

    @Override
    public void buildUIBatchQty(Bundle savedInstanceState) {

        // The intent is read only when no occurrence is held yet.
        if (mOccurrence == null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("occurrence")) {
                mOccurrence = intent.getParcelableExtra("occurrence");
            }
        }

        if (mOccurrence == null && savedInstanceState != null && savedInstanceState.containsKey("occurrence")) {
            mOccurrence = savedInstanceState.getParcelable("occurrence");
        }

        // When a saved bundle exists, its "occurrence" entry replaces whatever was loaded above,
        // so restored state wins over the intent. A bundle without that entry leaves the field
        // null and leads to the exception below.
        if (savedInstanceState != null) {
            mOccurrence = savedInstanceState.getParcelable("occurrence");
        }

        if (mOccurrence == null) {
            throw new IllegalStateException("The batch cannot be null");
        }


        btSave.setVisibility(View.VISIBLE);
        btSave.setOnClickListener(this);
        // Save starts disabled until the quantity watcher sees a valid value.
        btSave.setEnabled(false);
    }

    private boolean validFieldToConsume() {
        boolean isValid = false;
        // An empty field is reset to "0" and still counts as invalid; a minus sign anywhere is
        // also rejected.
        if (etChangedQty.getText().toString().isEmpty()) {
            etChangedQty.setText("0");
            Toast.makeText(getContext(), getResources().getString(R.string.toast_qty_error),
                    Toast.LENGTH_SHORT).show();
        } else if (etChangedQty.getText().toString().contains("-")) {
            Toast.makeText(getContext(), getString(R.string.toast_invalidQte),
                    Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        // Fills an empty field with the presenter's parse of an empty string, so the parseInt
        // calls below always get text.
        if (etChangedQty.getText().toString().isEmpty()) {
            etChangedQty.setText(String.valueOf(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString())));
        }

        if (v == increaseButton) {
            etChangedQty.requestFocus();
            // Steps by one within 0 to the available quantity. With 5 available, 4 becomes 5, and
            // 5 stays 5; with 0, decrease does nothing.
            if (Integer.parseInt(etChangedQty.getText().toString()) < mAvailbleQuantity) {
                etChangedQty.setText(String.valueOf(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()) + 1));
            }

        } else if (v == decreaseButton) {
            etChangedQty.requestFocus();
            if (Integer.parseInt(etChangedQty.getText().toString()) > 0) {
                etChangedQty.setText(String.valueOf(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()) - 1));
            }

        }

        if (v == btSave) {
            try {
                // Location mode saves the total across all locations and a map built from the full
                // adapter; plain mode saves the field value.
                if (mOccurrence.isManageInLocationBatch()) {
                    if (mWIPresenter.validFieldToConsume(tvTotalQtyToConsume.getText().toString())) {
                        mOccurrence.setConsumedQty(mWIPresenter.getQuantityToChange(tvTotalQtyToConsume.getText().toString()));
                        HashMap<String, LocationRepresentation> locations = mWIPresenter.buildDomainWithLocations(mOccurrence.getId(), mLocationAdapter);
                        mOccurrence.setLocationsMap(locations);
                    }

                } else {
                    if (mWIPresenter.validFieldToConsume(etChangedQty.getText().toString())) {
                        mOccurrence.setConsumedQty(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()));
                    }

                }

                // The occurrence is returned and the activity finished whether or not validation
                // passed; after a failed check it carries its earlier consumed quantity.
                Intent intent = new Intent();
                intent.putExtra("occurrence", mOccurrence);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            } catch (Exception e) {
                // Any exception while saving resets the field to "0" and leaves the screen open.
                etChangedQty.setText("0");
            }
        } else if (v == rl_currentQty) {
            // Opens the dialog with the current quantity; the chosen value comes back through
            // onChangeCurrentQty.
            ChangeQtyDialogFragment.showChangeQtyDialogAlert(mOccurrence.currentQty, this);
        }

    }

    @Override
    public void showLocationView() {
        rlLocationOccurence.setVisibility(View.VISIBLE);
        llRegularOccurenceQty.setVisibility(View.GONE);
        // Starts with no suggestions; names are filled in once locations arrive or a search runs.
        mLocNameSearchAdapter = new JOAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<String>());

        twLocSearch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Each keystroke rebuilds the location list from the presenter's search, so the
               // visible rows filter live.
               updateLocationUI(mWIPresenter.searchLocations(s));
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
                // Enter on an empty search shows a toast; otherwise it refreshes only the
                // suggestion names, not the list. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mLocQtySearchFragment.getText() == null || mLocQtySearchFragment.getText().isEmpty()) {
                        showToast(getResources().getString(R.string.toast_empty_list_wi));
                    } else {
                        updateLocationsNameList(mWIPresenter.searchLocations(mLocQtySearchFragment.getText()));
                    }
                    return true;
                }
                return false;
            }
        });


        // The search field is a child fragment placed into the location layout's container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_loc_occurence_search_fragment_container, mLocQtySearchFragment);
        transaction.commit();

        tvTotalQtyToConsume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every change to the total, passes the total and the full adapter's overall
                // quantity to the presenter as text.
                mWIPresenter.changeConsumedQty(tvTotalQtyToConsume.getText().toString(), mLocationAdapter.getTotalQty() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*Retrieve locations when loading*/
        mWIPresenter.executeRetrieveLocations(mOccurrence.getId(), false);
    }

    /**
     * Required by the view interface; this screen takes no action here.
     */
    @Override
    public void UpdateWIAdjustedQty(int qtyAdded) {

    }

    /**
     * This screen supplies no fragment through the view interface and returns null.
     */
    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Suggestion clicks from the search field reach here and have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Location row clicks are attached in updateLocationUI but have no effect here.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

    }

    /**
     * Required by the view interface; warehouse item updates are not handled on this screen.
     */
    @Override
    public void returnWIUpdated(WarehouseItem warehouseItem, boolean isUpdated) {

    }

    /**
     * This overload for warehouse items does nothing; the no-argument updateUI fills the fields.
     */
    @Override
    public void updateUI(WarehouseItem warehouse, Bundle savedInstanceState) {

    }
}
