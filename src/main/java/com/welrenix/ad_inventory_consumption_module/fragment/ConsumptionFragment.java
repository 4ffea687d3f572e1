/*
 * Shows the warehouse items of a job order picked by typing or scanning in an autocomplete search
 * field, and starts the consumption screens for those items. The fragment is the view side of an
 * MVP pair: it passes user input to the presenter (search text, the Enter key, batch search, list
 * taps, pull-to-refresh and the print menu). The presenter calls back updateListJO, updateListWI
 * and the navigate methods. The item list is held by the presenter and mirrored in mWIs, which
 * mUpdateUI uses to fill the adapter and to show or hide the batch area. Results from the launched
 * activities either update one item in place or reload the whole list.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.BatchListActivity;
import com.welrenix.ad_inventory_consumption_module.activity.BatchQtyConsumptionActivity;
import com.welrenix.ad_inventory_consumption_module.activity.OccurrenceListActivity;
import com.welrenix.ad_inventory_consumption_module.activity.WarehouseItemConsumptionActivity;
import com.welrenix.ad_inventory_consumption_module.adapter.JOAutoCompleteAdapter;
import com.welrenix.ad_inventory_consumption_module.adapter.WareHouseConsumptionAdapter;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.mvp.interfaces.MVPConsumption;
import com.welrenix.ad_inventory_consumption_module.mvp.presenter.ConsumptionPresenterImpl;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.UtilTCM;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Chargement de la liste des WI appartenant à un jobOrder donné
 */
public class ConsumptionFragment extends Fragment implements
        View.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener,
        MVPConsumption.ConsumptionView {

    /**
     * Intent extra read in onCreateView; when present, the name becomes the search field's default
     * text and is loaded once by the watcher's afterTextChanged.
     */
    public static final String EXTRA_JOB_ORDER_NAME = "EXTRA_JOB_ORDER_NAME";

    private static final String PERMISSION_W = "PERMISSION_W";
    /**
     * Request codes are matched in onActivityResult. The batch list and batch quantity screens
     * share code 1, so a result from either one reloads the list.
     */
    private static final int REQUEST_WAREHOUSE_ITEM_CONSUMPTION = 0;
    private static final int REQUEST_BATCH_CONSUMPTION = 1;
    private static final int REQUEST_OCCURRENCE_CONSUMPTION = 2;
    /**
     * Request code passed to requestPermissions for the camera permission.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 9;
    /**
     * Static, so every instance shares it; each onCreateView replaces it with a new presenter
     * bound to the fragment being created.
     */
    private static MVPConsumption.ConsumptionPresenter presenter;
    /**
     * Set once in onCreateView. requestPermissions is asynchronous, so the check made right after
     * it normally still returns false.
     */
    private boolean isCameraPermissionGranted = false;
    private ListView lvBatchs;
    private EditText etBatch;
    private RelativeLayout rlBatchs;
    private ImageButton ibResetBatch, ibSearchBatch;
    private WareHouseConsumptionAdapter mWIConsumptionAdapter;
    private JOAutoCompleteAdapter mJobOrderAdapter;
    private BarcodeAutoCompleteTextFragement mJobOrderSearchFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Job order name from EXTRA_JOB_ORDER_NAME, waiting to be loaded; afterTextChanged loads it
     * and sets it back to null.
     */
    private String mJOName = null;
    /**
     * Local view of the item list, replaced from presenter.getWIs() in updateListWI or restored
     * from the saved-state bundle.
     */
    private ArrayList<WarehouseItem> mWIs = null;


    private TextWatcher twJoSearch;

    public ConsumptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumption, container, false);

        // Without this call onCreateOptionsMenu is not invoked, and the print action never
        // appears.
        setHasOptionsMenu(true);

        etBatch = view.findViewById(R.id.et_batch);
        ibResetBatch = view.findViewById(R.id.ib_batch_reset);
        ibSearchBatch = view.findViewById(R.id.ib_search_batch);
        mWIs = new ArrayList<>();

        // Starts empty; updateListJO fills it with the presenter's suggestions.
        mJobOrderAdapter = new JOAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<>());

        rlBatchs = view.findViewById(R.id.rl_batch);

        // The view is bound before any presenter call below, because the presenter reports back
        // through it.
        presenter = new ConsumptionPresenterImpl(getContext());
        presenter.setView(this);

        // If the system wants a rationale shown, no request is made here and the flag stays false.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            final String[] permissions = new String[]{Manifest.permission.CAMERA};

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(), permissions, RC_HANDLE_CAMERA_PERM);
            }

            isCameraPermissionGranted = isCameraPermissionGranted();
        } else {
            isCameraPermissionGranted = true;
        }

        twJoSearch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each text change asks the presenter for matching job orders; a null sequence is
                // passed on as null.
                presenter.executeJOAutocompleteTask((charSequence != null) ? charSequence.toString() : null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Acts only while a name from the launching intent is pending; clearing it means
                // later typing does not reload the list.
                if (mJOName != null && !mJOName.isEmpty()) {
                    presenter.loadWI(mJOName);
                    mJOName = null;
                }
            }
        };

        mJobOrderSearchFragment = new BarcodeAutoCompleteTextFragement();
        mJobOrderSearchFragment.setAdapter(mJobOrderAdapter);
        mJobOrderSearchFragment.addQuickSearchTextWatcher(twJoSearch);
        mJobOrderSearchFragment.setQuickSearchItemClickListener(this);
        mJobOrderSearchFragment.setHintText(this.getString(R.string.job_order_search_hint));
        mJobOrderSearchFragment.setQuickSearchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the Enter key-down is consumed. A non-empty field loads that job order; an
                // empty one shows a toast. All other key events return false and continue to the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mJobOrderSearchFragment.getText() != null && !mJobOrderSearchFragment.getText().isEmpty()) { // send a barcode value
                        String joName = mJobOrderSearchFragment.getText();
                        presenter.loadWI(joName);
                    } else {
                        showToast(getResources().getString(R.string.toast_empty_list_wi));
                    }
                    return true;
                }
                return false;
            }
        });

        // The search fragment is hosted in the child container; commit schedules the transaction
        // instead of running it immediately.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_jo_search_fragment_container, mJobOrderSearchFragment);
        transaction.commit();

        // Records this screen as the last view in shared preferences.
        SharedPrefsUtil.setLastViewName(getContext(), eViewNameEnum.INVENTORY_CONSUMPTION.name());

        etBatch.setOnKeyListener(this);
        ibResetBatch.setOnClickListener(this);
        ibSearchBatch.setOnClickListener(this);

        mWIConsumptionAdapter = new WareHouseConsumptionAdapter(getContext());

        lvBatchs = view.findViewById(R.id.lv_batchs);
        lvBatchs.setAdapter(mWIConsumptionAdapter);
        lvBatchs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The highlight is set before the item is dispatched, so the list shows which row
                // was tapped.
                mWIConsumptionAdapter.setSelectedPosition(position);
                WarehouseItem wi = (WarehouseItem) adapterView.getItemAtPosition(position);

                // A consumable item goes to the presenter with no batch. Otherwise an alert shows
                // the string resource, formatted with MessageFormat using the item name as its
                // argument.
                if (wi.canBeConsumed()) {
                    presenter.startActivity(wi, null);
                } else {
                    DialogUtil.showAlertDialog(presenter.getFragment().getContext(), "Information",
                            MessageFormat.format(
                                    getResources().getString(R.string.str_wi_consumed_error_message),
                                    wi.getName()
                            ));
                }
            }
        });


        //checking route parameters
        Intent intent = getActivity().getIntent();
        if (intent != null) {

            // Pre-fills the search with the job order id of a passed item. EXTRA_JOB_ORDER_NAME is
            // checked afterwards, so when both extras are present its name becomes the default
            // text.
            WarehouseItem item = getActivity().getIntent().getParcelableExtra("warehouseItem");
            if (item != null) {
                mJobOrderSearchFragment.setDefaultText(item.getJobOrderADOID());
            }

            if (intent.hasExtra(EXTRA_JOB_ORDER_NAME)) {
                mJOName = intent.getStringExtra(EXTRA_JOB_ORDER_NAME);
                mJobOrderSearchFragment.setDefaultText(mJOName);
            }
        }

        // On re-creation the bundle goes to the presenter, the list comes back from the
        // "warehouseItems" key and the search text from "EXTRA_JO_AC_TEXT_SEARCH". This runs after
        // the intent checks, so the saved text overrides the intent's text.
        if (savedInstanceState != null) {
            presenter.saveWIs(savedInstanceState);
            mWIs = savedInstanceState.getParcelableArrayList("warehouseItems");
            mJobOrderSearchFragment.setDefaultText(savedInstanceState.getString("EXTRA_JO_AC_TEXT_SEARCH"));
        }

        // On a fresh start mWIs is still empty, so this hides the batch area.
        mUpdateUI(mWIs);

        mSwipeRefreshLayout = view.findViewById(R.id.srl_consumption);

        //setting the refresher animation
        mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        // Pull-to-refresh clears the selection first. When connected, a worker thread waits one
        // second and then, on the UI thread, reloads the current search text; an empty list gets a
        // toast instead. Offline, the spinner stops and a snackbar offers Wi-Fi settings.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //unselect the item from the last selection
                mWIConsumptionAdapter.setSelectedPosition(-1);

                if (UtilTCM.verifyConnection(getActivity())) {

                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The sleep runs on the worker thread, so the UI thread is never
                            // blocked during the delay.
                            SystemClock.sleep(1000);
                            // The fragment may be detached by the time the sleep ends, so a null
                            // activity skips the UI update.
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty list means no job order has been loaded, so there
                                    // is nothing to reload.
                                    if (mWIs.isEmpty()) {
                                        showToast(getResources().getString(R.string.toast_empty_list_wi));
                                    } else {
                                        presenter.loadWI(mJobOrderSearchFragment.getText());
                                    }
                                    // Reached on both branches, so the spinner always stops.
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    });
                    t.start();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(view, getResources().getString(R.string.toast_connexion_failed), Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                            .setActionTextColor(getActivity().getResources().getColor(R.color.color_orange_welrenix))
                            .show();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        // Re-applies the presenter's list each time the fragment becomes visible, including after
        // a return from a consumption screen.
        super.onStart();

        //Set the data to the master detail adapter
        mWIConsumptionAdapter.setModel(presenter.getWIs());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putParcelableArrayList("warehouseItems", presenter.getWIs());
        outState.putString("EXTRA_JO_AC_TEXT_SEARCH", mJobOrderSearchFragment.getText());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_consumption_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Prints the whole list through the presenter, then still returns the superclass result.
        if (item.getItemId() == R.id.action_print) {
            presenter.printListWI();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateListJO() {
        // Callback after the presenter's autocomplete task fills its job order list.
        mJobOrderAdapter.setData(presenter.getJOs());
    }

    @Override
    public void updateListWI() {
        // Callback after loadWI; the field is replaced so mUpdateUI and the refresh check see the
        // new list.
        mWIs = presenter.getWIs();

        //update the list according to the presenter
        mUpdateUI(mWIs);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void navigateToBatchQtyConsumption(WarehouseItem wi, Batch batch) {
        Intent intent = new Intent(getContext(), BatchQtyConsumptionActivity.class);
        intent.putExtra("warehouseItem", wi);
        intent.putExtra("batch", batch);
        // The required quantity is narrowed to int by the cast before being sent as an extra.
        intent.putExtra("REQUIRED_QUANTITY", (int) wi.getRequiredQty());
        startActivityForResult(intent, REQUEST_BATCH_CONSUMPTION);
    }

    @Override
    public void navigateToBatchList(WarehouseItem wi, Batch batch) {
        Intent intent = new Intent(getContext(), BatchListActivity.class);
        intent.putExtra("warehouseItem", wi);
        if (batch != null) {
            // The batch id is added only when a batch was found; the receiver gets no "batchADOID"
            // extra otherwise.
            intent.putExtra("batchADOID", batch.getId());
        }
        startActivityForResult(intent, REQUEST_BATCH_CONSUMPTION);
    }

    /**
     * navigate to WareHouseItemConsumptionActivity with results
     *
     * @param wi   wi selected from the List
     * @param batch if a batch has been searched use it here
     */
    @Override
    public void navigateToWarehouseItemConsumption(WarehouseItem wi, Batch batch) {
        // Its result comes back under REQUEST_WAREHOUSE_ITEM_CONSUMPTION, which updates the one
        // item in place instead of reloading.
        Intent intent = new Intent().setClass(getContext(), WarehouseItemConsumptionActivity.class);
        intent.putExtra("warehouseItem", wi);
        startActivityForResult(intent, REQUEST_WAREHOUSE_ITEM_CONSUMPTION);
    }

    /**
     * navigate to OccurrenceListActivity when occurrence selection is enabled
     *
     * @param wi   wi selected from the List
     * @param batch if a batch has been searched use it here
     */
    @Override
    public void navigateToOccurrenceList(WarehouseItem wi, Batch batch) {
        Intent intent = new Intent().setClass(getContext(), OccurrenceListActivity.class);
        intent.putExtra("warehouseItem", wi);
        // As in navigateToBatchList, the batch id is sent only when a batch was given.
        if (batch != null) {
            intent.putExtra("batchADOID", batch.getId());
        }
        startActivityForResult(intent, REQUEST_OCCURRENCE_CONSUMPTION);
    }

    @Override
    public void resetBatch() {
        etBatch.setText("");
    }

    @Override
    public boolean isCameraPermissionGranted() {
        // Checked live on every call, unlike the field, which is set once when the view is
        // created.
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void mUpdateUI(ArrayList<WarehouseItem> items) {
        // The argument decides only visibility. The adapter is filled from the mWIs field, which
        // updateListWI sets to the same list just before calling this method.
        if (items == null || items.isEmpty()) {
            rlBatchs.setVisibility(View.GONE);
        } else {
            rlBatchs.setVisibility(View.VISIBLE);

            // Clears and focuses the batch field so the next scan or entry goes straight into it.
            etBatch.setText("");
            etBatch.requestFocus();

            //test if the results come from a presenter or not
            if (mWIs == null || mWIs.isEmpty()) {
                mWIConsumptionAdapter.setModel(new ArrayList<WarehouseItem>(0));
            } else {
                mWIConsumptionAdapter.setModel(mWIs);
                mWIConsumptionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Compared by identity with the two buttons; clicks from any other view are ignored.
        if (view == ibResetBatch) {
            resetBatch();
        } else if (view == ibSearchBatch) {
            presenter.searchBatch(etBatch.getText().toString());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter key-down is consumed for any view using this listener, but only etBatch starts a
        // batch search.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (KeyEvent.KEYCODE_ENTER == keyCode)) {

            if (v == etBatch) {
                presenter.searchBatch(etBatch.getText().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The suggestion's toString is used as the job order name given to loadWI.
        presenter.loadWI(adapterView.getItemAtPosition(position).toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // Only handle results that carry data
        if (data != null) {
            // Finds the returned item by id in the presenter's list, copies the new data into it
            // and refreshes the adapter. It prints a label only if the result asks for one, and
            // stops at the first match; with no match nothing changes.
            if (requestCode == REQUEST_WAREHOUSE_ITEM_CONSUMPTION) {
                WarehouseItem wi = data.getParcelableExtra("warehouseItem");
                ArrayList<WarehouseItem> allWIs = presenter.getWIs();
                for (WarehouseItem item : allWIs) {
                    if (item.getId().equals(wi.getId())) {
                        item.setWarehouseItem(wi);
                        mWIConsumptionAdapter.notifyDataSetChanged();

                        if (data.getBooleanExtra("PRINT", false)) {
                            presenter.printLabel(item);
                        }

                        break;
                    }
                }
            } else if (requestCode == REQUEST_BATCH_CONSUMPTION || requestCode == REQUEST_OCCURRENCE_CONSUMPTION) {

                // The print flag is handed to the presenter before the reload it triggers.
                presenter.setShouldPrint(data.getBooleanExtra("PRINT", false));

                //update the list of pre-paired WIs
                presenter.loadWI(mJobOrderSearchFragment.getText(), false);
            }
            // Runs for every result that carries data, whatever the request code.
            etBatch.setText("");
        }
    }

}
