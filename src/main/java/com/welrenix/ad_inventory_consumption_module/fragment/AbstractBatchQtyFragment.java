/*
 * An abstract fragment that shows one batch of a warehouse item and lets the user set how much of
 * it to consume, either as a single quantity or spread over the batch's locations. onCreateView
 * binds the views, buildUIBatchQty loads the batch (from the intent, replaced by saved state when
 * present), and updateBatchQtyUI then picks the location view or the plain quantity view from
 * isManageInLocationBatch. User edits go to the WarehouseItemPresenterImpl, which answers through
 * the view methods here (setChangeQtyText, setSaveButtonEnabled, updateLocationUI,
 * changeTotalConsumedQty). The batch goes back to the calling activity as the "batch" extra when
 * the home arrow is pressed or a save is confirmed. Subclasses supply onSaveButtonClick and
 * setActionBarTitle.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.adapter.JOAutoCompleteAdapter;
import com.welrenix.ad_inventory_consumption_module.adapter.LocationAdapter;
import com.welrenix.ad_inventory_consumption_module.dialog.ChangeQtyDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.ConfirmationDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.mvp.interfaces.MVPWarehouseItemConsumption;
import com.welrenix.ad_inventory_consumption_module.mvp.presenter.WarehouseItemPresenterImpl;
import com.welrenix.ad_inventory_consumption_module.utils.ItemClickSupport;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.ArrayList;
import java.util.Locale;

public abstract class AbstractBatchQtyFragment extends TaskFragment implements View.OnClickListener,
        ChangeQtyDialogFragment.ChangeQtyListener,
        ConfirmationDialogFragment.ConfirmationListener,
        MVPWarehouseItemConsumption.WarehouseItemConsumptionView,
        AdapterView.OnItemClickListener,
        LocationAdapter.ConsumedQtyListener,
        ItemClickSupport.OnItemClickListener {

    /**
     * Dialog action codes; onConfirmConsumption acts only on DIALOG_ACTION_SAVE and ignores any
     * other code.
     */
    protected static final int DIALOG_ACTION_CONSUME = 1;
    protected static final int DIALOG_ACTION_SAVE = 6;
    /**
     * Read from the activity intent's "warehouseItem" extra in onCreateView.
     */
    protected WarehouseItem mWarehouseItem;
    /**
     * The batch being edited; buildUIBatchQty guarantees it is non-null, and updateBatchQtyUI and
     * most handlers dereference it.
     */
    protected Batch mBatch;
    protected LinearLayout llRegularBatchQty;
    protected TextView tvAvailableQty, tvCurrentQty, tvRequired, tvTotalQtyToConsume,tvNoLocations;
    protected TextView tvIsReservedFlag;
    protected EditText etChangedQty;
    protected Button btIncrease, btDecrease, btSave;
    protected ImageView iv_currentQty;
    protected RelativeLayout rl_currentQty,rlLocationBatch;
    protected WarehouseItemPresenterImpl mWIPresenter;
    protected BarcodeAutoCompleteTextFragement mLocQtySearchFragment;
    protected JOAutoCompleteAdapter mLocNameSearchAdapter;
    protected TextWatcher twLocSearch;
    protected LocationAdapter mLocationAdapter;
    /**
     * Comes from the REQUIRED_QUANTITY intent extra, -1 when that extra is absent, and stays 0
     * when the batch comes only from saved state.
     */
    protected int mRequiredQty;
    protected RecyclerView rvLocationList;
    /**
     * Int working copies of the batch's available and current quantities, set in buildUIBatchQty;
     * setBatchQtyValue shifts both and writes them back into mBatch.
     */
    protected int mAvailbleQuantity, mCurrentQuantity;
    /**
     * Kept so the presenter can read it through getSaveInstance.
     */
    protected Bundle mSavedInstanceState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored first so getSaveInstance already returns it while buildUIBatchQty and
        // updateBatchQtyUI call into the presenter.
        mSavedInstanceState=savedInstanceState;
        View rootView = inflater.inflate(R.layout.fragment_batch_qty, container, false);

        // get warehouse item from activity intent
        mWarehouseItem = getActivity().getIntent().getParcelableExtra("warehouseItem");

        // create presenter ref
        mWIPresenter = new WarehouseItemPresenterImpl(getContext());
        // The presenter gets this view before buildUIBatchQty and updateBatchQtyUI run, since both
        // call presenter methods.
        mWIPresenter.setView(this);
        tvAvailableQty = (TextView) rootView.findViewById(R.id.tv_available_quantity_wib_value);
        tvCurrentQty = (TextView) rootView.findViewById(R.id.tv_current_quantity_wib_value);
        tvRequired = (TextView) rootView.findViewById(R.id.tv_required_quantity_wib_value);
        etChangedQty = (EditText) rootView.findViewById(R.id.et_change_quantity_wib_value);
        tvIsReservedFlag = (TextView) rootView.findViewById(R.id.tv_FlagReserved_wib);
        iv_currentQty = (ImageView) rootView.findViewById(R.id.iv_currentQty_wib);
        rl_currentQty = (RelativeLayout) rootView.findViewById(R.id.rl_currentQty_wib);
        btDecrease = (Button) rootView.findViewById(R.id.bt_decrease_wib);
        btIncrease = (Button) rootView.findViewById(R.id.bt_increase_wib);
        btSave = (Button) rootView.findViewById(R.id.bt_save_quantity_wib);
        llRegularBatchQty=(LinearLayout)rootView.findViewById(R.id.ll_regular_batch_qty);
        rlLocationBatch=(RelativeLayout) rootView.findViewById(R.id.ll_location_batch);
        tvTotalQtyToConsume=(TextView)rootView.findViewById(R.id.tv_total_batch_qty_to_consume_value);
        tvNoLocations=(TextView)rootView.findViewById(R.id.tv_no_batch_locations);
        rvLocationList=(RecyclerView)rootView.findViewById(R.id.rv_local_wib);

        // Order matters: every view must be found first because buildUIBatchQty writes to them,
        // and updateBatchQtyUI needs mBatch, which buildUIBatchQty sets or else throws.
        buildUIBatchQty(savedInstanceState);
        updateBatchQtyUI();

        // Added after updateBatchQtyUI, so the initial setText in showQuantityView does not reach
        // changeConsumedQty.
        etChangedQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after every change, including text set by code from
                // the increase and decrease buttons.
                etChangedQty.setSelection(etChangedQty.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change, typed or set by code, sends the new text and the shown available
                // quantity to the presenter as strings; parsing and checks happen there.
                mWIPresenter.changeConsumedQty(etChangedQty.getText().toString(),tvAvailableQty.getText().toString());
            }
        });

        // Swallows only the Enter key-down so it does not act on the field; every other key event
        // returns false and reaches the EditText as usual.
        etChangedQty.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER);
            }
        });
        return rootView;
    }


    public void onSaveInstanceState(Bundle outState) {
        // Only the batch is saved; buildUIBatchQty reads it back under the same "batch" key.
        super.onSaveInstanceState(outState);

        // Save batch
        outState.putParcelable("batch", mBatch);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sets the result without finishing the activity; the returned batch carries any
            // setBatchQtyValue changes but not the consumed quantity in etChangedQty, which only
            // the save path writes.
            case android.R.id.home:
                // the back arrow in the action bar was clicked so we return the batch as the activity result
                Intent intent = new Intent();
                intent.putExtra("batch", mBatch);
                getActivity().setResult(Activity.RESULT_OK, intent);
                return true;
            default:
                return false;
        }
    }


    /**
     * Needs mBatch set, so it runs only after buildUIBatchQty.
     */
    public void updateBatchQtyUI(){
        if(mBatch.isManageInLocationBatch()){
            showLocationView();
        }
        else{
            showQuantityView(null);
        }
    }

    /**
     * qty is a delta added to both counts: current 10, available 4 and qty -3 give 7 and 1. The
     * current-quantity row is then tinted orange to mark the adjustment.
     */
    public void setBatchQtyValue(int qty){
        mCurrentQuantity+=qty;
        mAvailbleQuantity+=qty;
        mBatch.setCurrentQty(mCurrentQuantity);
        mBatch.setAvailableQty(mAvailbleQuantity);
        rl_currentQty.setBackgroundColor(getResources().getColor(R.color.orangeTint));
        iv_currentQty.setBackgroundColor(getResources().getColor(R.color.orangeTint2));
        tvCurrentQty.setText(String.format(Locale.getDefault(), "%d", mCurrentQuantity));
        tvAvailableQty.setText(String.format(Locale.getDefault(), "%d", mAvailbleQuantity));
    }


    /**
     * Run by the save button's listener set in buildUIBatchQty.
     */
    abstract void onSaveButtonClick(View view);


    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        // The presenter toggles this as the entered quantity changes; buildUIBatchQty starts it
        // disabled.
        btSave.setEnabled(enabled);
    }

    /**
     * Returns the saved instance state
     *
     * @return Bundle containing the saved Instance
     */
    @Override
    public Bundle getSaveInstance() {
        return mSavedInstanceState;
    }


    @Override
    public void setChangeQtyText(String text) {
        // setText fires the watcher added in onCreateView, so the presenter's changeConsumedQty
        // runs again for the new text.
        etChangedQty.setText(text);
    }


    abstract void setActionBarTitle();

    @Override
    public void showToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void returnWIUpdated(WarehouseItem warehouseItem, boolean allWIRequiredConsumed) {

    }



    @Override
    public void UpdateWIAdjustedQty(int qty) {

    }

    @Override
    public void updateUI(WarehouseItem warehouseItem, Bundle savedInstanceState) {

    }

    /**
     * Update the recycler view list of locations
     * @param locations on or more locations
     */
    @Override
    public void updateLocationUI(ArrayList<LocationRepresentation> locations){

        // mLocationAdapter holds every location, so the total and the save cover them all; the
        // list shows only the locations the search matches. Both share the same location objects.
        mLocationAdapter=new LocationAdapter(getContext(),this,mWIPresenter.getAllLocations());
        // A second adapter over only the search matches, with this fragment as its
        // ConsumedQtyListener, while the full adapter above supplies the total.
        LocationAdapter shownAdapter=new LocationAdapter(getContext(),this,locations);
        // The "no locations" message shows only when the shown list holds zero items.
        tvNoLocations.setVisibility((shownAdapter.getItemCount()>0)?View.GONE:View.VISIBLE);

        rvLocationList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLocationList.setAdapter(shownAdapter);
        // Row clicks go to onItemClicked; the support is attached again on every refresh.
        ItemClickSupport.addTo(rvLocationList).setOnItemClickListener(this);

        // Keeps the search suggestions in step with the same matched locations.
        updateLocationsNameList(locations);

        // The total comes from the full adapter, so filtering never changes it; setting the text
        // fires the total watcher added in showLocationView.
        tvTotalQtyToConsume.setText(""+mLocationAdapter.getTotalQtyConsumed());
    }

    /**
     * Update the list of location names used by the search
     * @param locations one or more locations
     */
    @Override
    public void updateLocationsNameList(ArrayList<LocationRepresentation> locations){
        // The presenter turns the locations into the name strings the search suggests.
        mLocNameSearchAdapter.setData(mWIPresenter.getLocationsNameList(locations));
    }


    @Override
    public void changeTextColorQuantity(TextView tv) {
        // Both fields are coloured by mAvailbleQuantity, not by their own value, so the current
        // quantity also turns red when available drops below zero.
        tv.setTextColor((mAvailbleQuantity < 0) ? ContextCompat.getColor(getContext(), R.color.color_red) : ContextCompat.getColor(getContext(), R.color.color_black));
    }

    @Override
    public void onChangeCurrentQty(int newQty) {
        // Starts the presenter's adjust task for this batch id, with "batch" as the kind of record
        // being adjusted.
        mWIPresenter.executeAdjustWICurrentQuantityTask(mBatch.getId(), newQty, "batch");
    }

    /**
     * Change the displayed total consumed quantity
     * @param qty total quantity consumed in the locations shown; the total is read from the
     *            adapter holding them all
     */
    @Override
    public void changeTotalConsumedQty(int qty){
        // Setting this text fires the total watcher, which sends the new total to the presenter.
        tvTotalQtyToConsume.setText(String.format(Locale.getDefault(),"%d",mLocationAdapter.getTotalQtyConsumed()));
    }


    @Override
    public void onConfirmConsumption(int dialogAction) {
        switch (dialogAction) {
            case DIALOG_ACTION_SAVE:
                // save batch value then return it as the activity result
                mBatch.setConsumedQty(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()));
                Intent intent = new Intent();
                intent.putExtra("batch", mBatch);
                getActivity().setResult(Activity.RESULT_OK, intent);
                // Finishing after setResult hands the batch back to the caller at once.
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        String strEdit = etChangedQty.getText().toString();

        // An empty field is replaced by the presenter's value for it before parsing, so parseInt
        // never gets an empty string; this setText also fires the watcher.
        if (strEdit.isEmpty()) {
            etChangedQty.setText(String.valueOf(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString())));
            strEdit = etChangedQty.getText().toString();
        }

        if (v == btIncrease) {
            etChangedQty.requestFocus();
            // Increase stops at the available quantity: with available 5, text "4" becomes "5",
            // and "5" stays. The new value is built from getQuantityToChange of the text, not from
            // strEdit.
            if (Integer.parseInt(strEdit) < mAvailbleQuantity) {
                etChangedQty.setText(String.valueOf(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()) + 1));
            }

        } else if (v == btDecrease) {
            etChangedQty.requestFocus();
            // Decrease stops at zero: "1" becomes "0", and "0" stays.
            if (Integer.parseInt(strEdit) > 0) {
                etChangedQty.setText(String.valueOf(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()) - 1));
            }

        } else if (v == rl_currentQty) {
            // trigger the process adjust the Current WarehouseItem Quantity
            ChangeQtyDialogFragment.showChangeQtyDialogAlert(mBatch.currentQty, this);

        } else if (v == btSave) {
            onSaveButtonClick(v);
        }
    }

    @Override
    public void buildUIBatchQty(Bundle savedInstanceState) {
        // Needed for onOptionsItemSelected to receive the home arrow.
        setHasOptionsMenu(true);

        // check if we have a Batch fetched from the activity intent
        if (mBatch == null) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra("batch")) {
                mBatch = intent.getParcelableExtra("batch");
                // -1 marks a missing required quantity and is shown as is.
                mRequiredQty = intent.getIntExtra("REQUIRED_QUANTITY", -1);
            }
        }

        // if we still don't have the Batch, we are maybe recreating a previous fragment instance
        if (mBatch == null && savedInstanceState != null && savedInstanceState.containsKey("batch")) {
            mBatch = savedInstanceState.getParcelable("batch");
        }

        // a saved instance state always takes precedence
        if (savedInstanceState != null) {
            // A saved state replaces any batch from the intent; a bundle without "batch" yields
            // null, and the check below throws.
            mBatch = savedInstanceState.getParcelable("batch");
        }

        if (mBatch == null) {
            // Fails at once instead of on a later dereference in updateBatchQtyUI.
            throw new IllegalStateException("The batch cannot be null");
        }

        // Quantities pass through the presenter's string formatting.
        tvAvailableQty.setText(mWIPresenter.getStringValue(mBatch.availableQty));
        tvCurrentQty.setText(mWIPresenter.getStringValue(mBatch.getCurrentQty()));
        tvRequired.setText(mRequiredQty + "");

        rl_currentQty.setOnClickListener(this);
        btDecrease.setOnClickListener(this);
        btIncrease.setOnClickListener(this);
        btSave.setVisibility(View.VISIBLE);

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveButtonClick(view);
            }
        });
        // Save starts disabled until the presenter enables it through setSaveButtonEnabled.
        btSave.setEnabled(false);

        //set mAvailableQuantity
        mAvailbleQuantity = (int) mBatch.getAvailableQty();

        changeTextColorQuantity(tvCurrentQty);
        changeTextColorQuantity(tvAvailableQty);

        // fill the title of the action bar
        setActionBarTitle();

        // Base value to which setBatchQtyValue adds its deltas.
        mCurrentQuantity=(int)mBatch.getCurrentQty();
    }

    /**
     * Show quantity specific view
     */
    @Override
    public void showQuantityView(WarehouseItem mWarehouseItem) {
        // Only one of the two panels is visible at a time; showLocationView does the reverse.
        rlLocationBatch.setVisibility(View.GONE);
        llRegularBatchQty.setVisibility(View.VISIBLE);

        tvAvailableQty.setText(mWIPresenter.getStringValue(mBatch.availableQty));
        tvRequired.setText(mWIPresenter.getStringValue(mRequiredQty));
        // The field shows the batch's stored consumed quantity; on the first build the edit
        // watcher is not yet attached.
        etChangedQty.setText(mWIPresenter.getStringValue(mBatch.getConsumedQty()));
        etChangedQty.setSelection(etChangedQty.getText().length());
        // INVISIBLE rather than GONE keeps the flag's layout space.
        tvIsReservedFlag.setVisibility((mBatch.isReserved) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Show view for batch manged in location
     */
    @Override
    public void showLocationView() {

        rlLocationBatch.setVisibility(View.VISIBLE);
        llRegularBatchQty.setVisibility(View.GONE);

        // Starts with no suggestions; updateLocationsNameList fills it when locations arrive.
        mLocNameSearchAdapter = new JOAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<>());
        twLocSearch = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Update the location list
                updateLocationUI(mWIPresenter.searchLocations(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };
        mLocQtySearchFragment = new BarcodeAutoCompleteTextFragement<>();
        mLocQtySearchFragment.setAdapter(mLocNameSearchAdapter);
        mLocQtySearchFragment.addQuickSearchTextWatcher(twLocSearch);
        mLocQtySearchFragment.setQuickSearchItemClickListener(this);
        mLocQtySearchFragment.setHintText(getString(R.string.location_search_hint));
        // manage entry key
        mLocQtySearchFragment.setQuickSearchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter with non-empty text refreshes only the suggestion names, not the shown
                // list; empty text shows a toast. Enter key-down is consumed either way.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mLocQtySearchFragment.getText() != null && !mLocQtySearchFragment.getText().isEmpty()) {
                        updateLocationsNameList(mWIPresenter.searchLocations(mLocQtySearchFragment.getText()));
                    } else {
                        showToast(getResources().getString(R.string.toast_empty_list_wi));
                    }
                    return true;
                }
                return false;
            }
        });

        // insert the fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace keeps one search fragment in the container even if this view is built again.
        transaction.replace(R.id.fl_loc_batch_search_fragment_container, mLocQtySearchFragment);
        transaction.commit();

        //update page info if total quantity updates
        tvTotalQtyToConsume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the total consumed across all locations and their total quantity, the same
                // call the quantity view makes with the available quantity.
                mWIPresenter.changeConsumedQty(tvTotalQtyToConsume.getText().toString(),""+mLocationAdapter.getTotalQty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // execute location acquisition task
        mWIPresenter.executeRetrieveLocations(mBatch.getId(),false);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {

    }


    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

    }
}
