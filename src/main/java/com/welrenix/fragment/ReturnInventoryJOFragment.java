/*
 * Lets the user pick a job order by typing or scanning it into a child barcode autocomplete
 * fragment, then loads that job order's warehouse items into a second child fragment under
 * R.id.main_view. Text changes start a JobOrderAutoCompleteTask, whose suggestions fill the
 * adapter. A list pick, the Enter key, a swipe refresh, a single suggestion or a job order name
 * passed in the starting intent each start a WareHouseSearchingTask. Both task kinds report back
 * through onTaskComplete. A warehouse result then goes to mUpdateUI, which shows either a
 * MessageFragment or a BringBackFragment. The item list and the search text are kept across
 * recreation through the saved-instance Bundle.
 */
package com.welrenix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.welrenix.R;
import com.welrenix.ad_inventory_consumption_module.adapter.JOAutoCompleteAdapter;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.domain.WarehouseItem;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.UtilTCM;
import com.welrenix.task.JobOrderAutoCompleteTask;
import com.welrenix.task.WareHouseSearchingTask;

import java.util.ArrayList;

/**
 * Registered as the suggestion list's item-click listener; the Enter key is handled by a separate
 * anonymous listener, so the onKey method here consumes nothing.
 */
public class ReturnInventoryJOFragment extends TaskFragment
        implements View.OnKeyListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key read only when there is no saved state, to preselect a job order when the
     * screen opens.
     */
    public static final String EXTRA_JOB_ORDER_NAME = "EXTRA_JOB_ORDER_NAME";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private JOAutoCompleteAdapter mJobOrderAdapter;

    private BarcodeAutoCompleteTextFragement mJobOrderSearchFragment;

    /**
     * Holds the job order name from the intent until a warehouse search succeeds; while it is
     * non-null and non-empty, every text change re-launches the search for this name rather than
     * for the typed text.
     */
    private String mJOName = null;

    /**
     * Kept as a field so the same watcher instance is the one handed to the search fragment.
     */
    private TextWatcher mTextWatcher;

    /**
     * Set while the saved search text is put back after a recreation, so that text alone starts no
     * autocomplete task.
     */
    private boolean mRestoringSearchText = false;

    //CAMERA PERMISSIONS CONSTATNS
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Set from the permission check in onCreateView, before any answer to the permission request
     * has arrived.
     */
    private boolean isCameraPermissionGranted = false;

    /**
     * Last warehouse items received. It is saved under "warehouseItems", restored from that key
     * and replaced on each successful warehouse search.
     */
    private ArrayList<WarehouseItem> mWIs = null;

    public ReturnInventoryJOFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_return_inventory_jo, container, false);

        //Check camera permission
        int rc = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        // When the permission is missing, it is requested only if no rationale should be shown;
        // the rationale branch does nothing.
        if (rc != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
            { }
            else ActivityCompat.requestPermissions(getActivity(), permissions, RC_HANDLE_CAMERA_PERM);

            // requestPermissions returns at once and the user's answer arrives later, so this
            // re-check reflects the state at this moment only.
            isCameraPermissionGranted = isCameraPermissionGranted();
        }
        else isCameraPermissionGranted = true;

        // init layout data period
        mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The saved search text put back after a recreation starts no autocomplete task;
                // every later change, typed or scanned, does.
                if (!mRestoringSearchText) {
                    // The flag is cleared after every change, so only the first change after it is
                    // set is skipped.
                    final String barcode = (s != null) ? s.toString() : null;
                    executeJobOrderAutocompleteTask(barcode);
                }
                mRestoringSearchText = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. While mJOName is set from the intent, the search uses that
                // name rather than the current text.
                if (mJOName != null && !mJOName.isEmpty())
                    executeWarehouseItemTask(mJOName);
            }
        };

        //Init data
        mWIs = new ArrayList<>();
        // Starts empty; onTaskComplete fills it with JobOrderAutoCompleteTask results.
        mJobOrderAdapter = new JOAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<>());
        mJobOrderSearchFragment = new BarcodeAutoCompleteTextFragement();
        mJobOrderSearchFragment.setAdapter(mJobOrderAdapter);
        // The watcher, the listeners and the hint are handed to the child fragment before it is
        // committed below.
        mJobOrderSearchFragment.addQuickSearchTextWatcher(mTextWatcher);
        mJobOrderSearchFragment.setQuickSearchItemClickListener(this);
        mJobOrderSearchFragment.setHintText(getString(R.string.job_order_search_hint));

        mJobOrderSearchFragment.setQuickSearchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter is consumed. It is consumed even when the text is
                // empty, in which case nothing runs; the matching ACTION_UP falls through to
                // false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mJobOrderSearchFragment.getText() != null && !mJobOrderSearchFragment.getText().toString().isEmpty()) {
                        String barcode = mJobOrderSearchFragment.getText();
                        UpdateLayoutData(barcode);
                    }
                    return true;
                }
                return false;
            }
        });

        // Places the search fragment in its container. On recreation a new instance is created and
        // replaces the previous one.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.jo_search_fragment_container, mJobOrderSearchFragment) ;
        ft.commit();

        //Current view name
        SharedPrefsUtil.setLastViewName(getContext(), eViewNameEnum.RETURN_INVENTORY.name());

        //Condition for previous searching
        if (savedInstanceState != null) {
            // Restores the last results. mJOName is not restored, so no intent-driven search runs
            // again after recreation.
            mWIs = savedInstanceState.getParcelableArrayList("warehouseItems");
            // Raised just before the saved text is put back, so restoring it does not start a new
            // autocomplete query.
            mRestoringSearchText = true;
            mJobOrderSearchFragment.setDefaultText(savedInstanceState.getString("JO_AC_TEXT_SEARCH"));
        }
        else if (getActivity().getIntent().hasExtra(EXTRA_JOB_ORDER_NAME)) {
            // Fresh start with a name from the intent. The default text's change lets
            // afterTextChanged start the warehouse search for this name.
            mJOName = getActivity().getIntent().getStringExtra(EXTRA_JOB_ORDER_NAME);
            mJobOrderSearchFragment.setDefaultText(mJOName);

        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_return_inv);
        mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Verify connection state
                if (UtilTCM.verifyConnection(getActivity())) {
                    // A background thread waits one second, then posts the refresh to the UI
                    // thread. The activity may be gone after the sleep, so a null activity skips
                    // the update.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            SystemClock.sleep(1000);
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Re-runs the search with the current text. Empty text leads
                                    // to the empty-name toast and message in UpdateLayoutData.
                                    UpdateLayoutData(mJobOrderSearchFragment.getText());
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    });
                    thread.start();
                } else {
                    // Offline: stop the spinner and offer a Snackbar action that opens Wi-Fi
                    // settings.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(view, getResources().getString(R.string.toast_connexion_failed), Snackbar.LENGTH_LONG)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Open wifi settings
                                    Intent intentOpenWifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intentOpenWifiSettings);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putParcelableArrayList("warehouseItems", mWIs);
        outState.putString("JO_AC_TEXT_SEARCH", mJobOrderSearchFragment.getText());
    }

    /**
     * Null or empty text starts no query. The suggestions come back in onTaskComplete.
     */
    private void executeJobOrderAutocompleteTask(String barcode) {
        if (barcode != null && !barcode.isEmpty() && mJobOrderAdapter != null) {
            JobOrderAutoCompleteTask mAutoCompleteTextTask = new JobOrderAutoCompleteTask(getContext());
            mTaskManager.executeTask(mAutoCompleteTextTask, barcode);
        }
    }

    /**
     * Same null and empty guard. The result is handled in onTaskComplete, which passes it to
     * mUpdateUI.
     */
    private void executeWarehouseItemTask(String barcode) {
        if (barcode != null && !barcode.isEmpty() && mJobOrderAdapter != null) {
            WareHouseSearchingTask mAutoCompleteTextTask = new WareHouseSearchingTask(getContext(), barcode);
            mTaskManager.executeTask(mAutoCompleteTextTask);
        }
    }

    /**
     * Chooses the child view from the result. A null list shows the job order selection prompt, an
     * empty list shows the no-items message, and a list of three items goes to the bring-back
     * fragment.
     */
    public void mUpdateUI(ArrayList<WarehouseItem> warehouseItems) {
        if (warehouseItems == null) {
            showMessageFragment(getResources().getString(R.string.toast_job_order_selection));
        } else if (warehouseItems.isEmpty()) {
            showMessageFragment(getResources().getString(R.string.toast_empty_wi));
        } else {
            showBringBackFragment(warehouseItems);
        }
    }

    /**
     * Asks the fragment in main_view to clear its warehouse item when it is one of the three
     * bring-back types; otherwise does nothing.
     */
    public void resetBringBackFragment() {
        Fragment containerFragment = getChildFragmentManager().findFragmentById(R.id.main_view);
        if (containerFragment instanceof BringBackFragment || containerFragment instanceof BringBackForWiOrBatchFragment || containerFragment instanceof BringBackFragmentForOccurrence)
            ((BringBackFragment)containerFragment).resetWarehouseItem();
    }

    /**
     * Reuses a MessageFragment already in main_view by updating its text. Otherwise it creates one
     * with the text under "BUNDLE_TEXT_KEY" and swaps it in.
     */
    private void showMessageFragment(String message) {
        Fragment containerFragment = getChildFragmentManager().findFragmentById(R.id.main_view);
        if (containerFragment instanceof MessageFragment) {
            MessageFragment messageFragment = (MessageFragment) containerFragment;
            messageFragment.setMessage(message);
        }
        else {
            Bundle data = new Bundle();
            data.putString("BUNDLE_TEXT_KEY", message);

            Fragment toAdd = new MessageFragment();
            toAdd.setArguments(data);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.main_view, toAdd) ;
            ft.commit();
        }
    }

    /**
     * True for a BringBackFragment in main_view. It decides whether a new search first needs the
     * user's confirmation.
     */
    private boolean containsBringBackFragment() {
        return (getChildFragmentManager().findFragmentById(R.id.main_view) instanceof BringBackFragment);
    }

    /**
     * Reuses a BringBackFragment already shown by passing it the new list. Otherwise it creates
     * one with the list as an argument.
     */
    private void showBringBackFragment(ArrayList<WarehouseItem> warehouseItems) {
        Fragment containerFragment = getChildFragmentManager().findFragmentById(R.id.main_view);
        if (containerFragment instanceof BringBackFragment) {
            BringBackFragment bringBackFragment = (BringBackFragment) containerFragment;
            bringBackFragment.mUpdateUI(warehouseItems);
        }
        else {
            Bundle data = new Bundle();
            data.putParcelableArrayList("warehouseItems", warehouseItems);

            Fragment toAdd = new BringBackFragment();
            toAdd.setArguments(data);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.main_view, toAdd) ;
            ft.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked suggestion's string form is used as the job order name to search.
        String itemSelected = parent.getItemAtPosition(position).toString();
        executeWarehouseItemTask(itemSelected);
    }

    /**
     * Starts a warehouse search for the given name. If items are already shown, the search runs
     * only when the user confirms with the positive button. Empty input gives both a toast and a
     * message view. The keyboard is hidden in every case.
     */
    private void UpdateLayoutData(String barcode) {
        //Verification control
        if (barcode != null && !barcode.isEmpty()) {
            if (containsBringBackFragment()) {
                DialogUtil.showOkCancelDialog(getContext(), "Information", getResources().getString(R.string.toast_confirmation_change_jo_name), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            mTaskManager.executeTask(new WareHouseSearchingTask(getContext(), barcode));
                        }
                    }
                });
            }
            else {
                mTaskManager.executeTask(new WareHouseSearchingTask(getContext(), barcode));
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.toast_empty_jo_name), Toast.LENGTH_LONG).show();
            showMessageFragment(getResources().getString(R.string.toast_empty_jo_name));
        }
        GeneralUtil.hideKeyboard(getContext());
    }

    /**
     * Live check of the camera permission, used right after the request in onCreateView.
     */
    private boolean isCameraPermissionGranted() {
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> asyncTask) {
        // A null task is ignored, and a task that did not succeed updates nothing and shows no
        // message.
        if (asyncTask == null) {
            return;
        }

        if (asyncTask.isSuccess()) {
            //AutoComplete task process
            if (asyncTask instanceof JobOrderAutoCompleteTask) {
                JobOrderAutoCompleteTask myTask = (JobOrderAutoCompleteTask) asyncTask;
                ArrayList<String> items = myTask.getResult();
                // A single suggestion is taken as the choice: typing "JO1" that returns ["JO1"]
                // starts its warehouse search at once, and the adapter still shows that one entry.
                if (items.size() == 1)
                    executeWarehouseItemTask(items.get(0));
                mJobOrderAdapter.setData(items);
            }
            if (asyncTask instanceof WareHouseSearchingTask) {
                WareHouseSearchingTask myTask = (WareHouseSearchingTask) asyncTask;
                // Clearing the intent name here stops afterTextChanged from repeating its search
                // on later edits.
                mJOName = null;
                mWIs = myTask.getResult();
                mUpdateUI(mWIs);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false so that no key event is consumed here.
        return false;
    }
}
