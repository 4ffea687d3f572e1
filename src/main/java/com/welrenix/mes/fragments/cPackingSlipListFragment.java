/*
 * Lets a user find purchase order revisions by a typed or scanned name, list them, take a photo
 * for each one and open their items. Typing in the child search fragment starts an autocomplete
 * task and, once the text names a revision already loaded, a revision search; pressing Enter
 * starts the search directly. Task results arrive in onTaskComplete, which replaces mPO, adds rows
 * to mPORev through showBringBackFragment and shows the info card for the first revision. Camera
 * results are kept in mapPackingSlipImage, keyed by the revision saved in revisionId. When a
 * PackingSlipTask succeeds, each kept photo is uploaded against the packing slip returned for its
 * revision.
 */
package com.welrenix.mes.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.fragment.MessageFragment;
import com.welrenix.inspector.utils.cInspectionUtil;
import com.welrenix.mes.R;
import com.welrenix.mes.adapters.PackingSlipAutoCompleteAdapter;
import com.welrenix.mes.adapters.PurchaseOrderItemListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.EPackingSlipListUI;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.model.cPurchaseOrderRevisionPOJO;
import com.welrenix.mes.tasks.PackingSlipTask;
import com.welrenix.mes.tasks.PurchaseOrderAutoCompleteTask;
import com.welrenix.mes.tasks.PurchaseOrderRevisionSearchingTask;
import com.welrenix.mes.tasks.asynctasks.DocumentUploadTask;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.FileUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A TaskFragment whose mTaskManager runs the search tasks and hands each finished task back to
 * onTaskComplete. As the row adapter's selection handler it receives the delete toggles and photo
 * taps for each revision row.
 */
public class cPackingSlipListFragment extends TaskFragment
        implements View.OnKeyListener,
        AdapterView.OnItemClickListener,
        PurchaseOrderItemListAdapter.IPurchaseOrderItemSelectionHandler {

    /**
     * Log tag for the errors pictureAction reports when it cannot create the picture directory or
     * file.
     */
    private static final String TAG = "cPackingSlipListFragment";

    /**
     * Card with the first found revision's details. It becomes visible only after a search returns
     * revisions, and it is hidden again whenever an item screen replaces the search field.
     */
    @BindView(R.id.card_view_purchase_order_info)
    CardView aCardViewPOInfo;
    @BindView(R.id.tv_po_rev_supplier_value)
    TextView tvPORevisionSupplier;
    @BindView(R.id.tv_po_rev_create_date_value)
    TextView tvPORevisionCreateDate;
    @BindView(R.id.tv_po_rev_contact_value)
    TextView tvPORevisionContact;
    @BindView(R.id.tv_po_rev_description_value)
    TextView tvPORevisionDescription;
    @BindView(R.id.tv_po_rev_name_value)
    TextView getTvPORevisionname;
    /**
     * Shown only when the first revision's flag for generic items is true; see
     * onRefreshPurchaseOrderInfo.
     */
    @BindView(R.id.generic_item_notification_id)
    TextView genericItemNotificationTV;

    /**
     * A new dialog is created on each mShowProgressBar call; its background thread closes it.
     */
    ProgressDialog aProgressDialog;

    /**
     * Request code passed with the camera permission request in onCreateView.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Request code of the camera intent; onActivityResult keeps the photo only when it sees this
     * code together with RESULT_OK.
     */
    public static final int CAMERA_REQUEST_PACKING_SLIP = 103;

    /**
     * Key under which the revision list goes to the item fragments, and under which
     * mGetInfoFromPreviousRead reads it from the activity intent.
     */
    private static final String LIST_PO_Revision = "LIST_PO_Revision";
    /**
     * Key sent with a null list to the generic items fragment.
     */
    private static final String LIST_ORDER_ITEMS_TO_PS = "LIST_ORDER_ITEMS_TO_PS";

    private PurchaseOrderItemListAdapter mAdapter;
    private PackingSlipAutoCompleteAdapter mPackingSlipAdapter;
    private BarcodeAutoCompleteTextFragement mPurchaseOrderSearchFragment;
    private TextWatcher mTextWatcher;
    private MenuItem menuDelete;
    /**
     * Trimmed search text from the last edit; set to null when a revision search finishes.
     */
    private String mPOName = null;
    /**
     * Cached camera permission; a photo tap checks the permission again while this is false.
     */
    private boolean isCameraPermissionGranted = false;
    /**
     * Full path of the .jpg made by pictureAction. It is stored in mapPackingSlipImage after an OK
     * result and set to null after any other result.
     */
    private String mCurPictureFileName = null;
    /**
     * Revisions from the last search. Starts null, is set to an empty list in onCreateView and is
     * replaced by each search result. The card click and onRefreshPurchaseOrderInfo read element
     * 0.
     */
    private ArrayList<cPurchaseOrderRevisionPOJO> mPO = null;
    /**
     * One row per revision, each a list of strings indexed by EPackingSlipListUI ordinals. The
     * same list object is given to mAdapter. Rows pile up across searches, exact duplicates are
     * skipped, and the list is cleared after a PackingSlipTask succeeds.
     */
    private List<ArrayList<String>> mPORev = new ArrayList<>();
    /**
     * Rows the user has toggled for deletion; isMenuDeleteVisible reports whether any are held.
     */
    List<ArrayList<String>> revIDToDelete = new ArrayList<>();
    /**
     * Revision id mapped to photo path. A second photo for the same revision replaces the first
     * path. The map is emptied once a PackingSlipTask succeeds.
     */
    HashMap<String, String> mapPackingSlipImage = new HashMap();
    /**
     * Revision whose photo is being taken. It is set before the camera starts and read, then
     * cleared, on an OK result.
     */
    String revisionId = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_packing_slip, container, false);
        // Binding must come before aCardViewPOInfo and the text views are used below.
        ButterKnife.bind(this, root);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            // The system dialog is requested only when no rationale is due. Either way the flag is
            // read straight after, before any answer arrives, so a photo tap checks the permission
            // again while the flag is false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(), permissions, RC_HANDLE_CAMERA_PERM);
            }

            this.isCameraPermissionGranted = isCameraPermissionGranted();
        } else {
            this.isCameraPermissionGranted = true;
        }

        // Attached to the search field; only afterTextChanged acts.
        this.mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //start task to retrieve autocomplete help
                executePurchaseOrderAutocompleteTask(editable != null ? editable.toString() : null);
                // The lookup compares names without regard to case and only against revisions
                // already loaded in mPO. For example, typing "po-12" matches a loaded "PO-12",
                // while a name not yet loaded starts only the autocomplete task.
                mPOName = editable.toString().trim();
                cPurchaseOrderRevisionPOJO aPO = mGetPORevisionByName(mPOName);
                // Both calls below start a PurchaseOrderRevisionSearchingTask for mPOName;
                // UpdateLayoutData also hides the keyboard.
                if (aPO != null) {
                    //start query where po name
                    executePurchaseOrderItemTask(mPOName);
                    //get current purchase order information and update the design
                    UpdateLayoutData(mPOName);
                }
            }
        };

        // The adapter holds mPORev itself, and this fragment receives its delete and photo button
        // callbacks.
        this.mAdapter = new PurchaseOrderItemListAdapter(this.getContext(), this.mPORev, this);
        ((ListView) root.findViewById(R.id.list_po_revisions)).setAdapter(this.mAdapter);
        this.mPO = new ArrayList<>();
        // Suggestion adapter starts empty; onTaskComplete fills it with setData when autocomplete
        // results arrive.
        this.mPackingSlipAdapter = new PackingSlipAutoCompleteAdapter(this.getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<String>());
        this.mPurchaseOrderSearchFragment = new BarcodeAutoCompleteTextFragement<PackingSlipAutoCompleteAdapter>();
        this.mPurchaseOrderSearchFragment.setAdapter(this.mPackingSlipAdapter);
        this.mPurchaseOrderSearchFragment.addQuickSearchTextWatcher(mTextWatcher); // Should be Set before it's added to activity
        this.mPurchaseOrderSearchFragment.setQuickSearchItemClickListener(this);
        this.mPurchaseOrderSearchFragment.setHintText(getString(R.string.purchase_order_search_hint));
        // On key down, Enter starts a search for the current text even when it matches no loaded
        // revision. Enter is consumed (true) even when the text is empty, and every other key
        // returns false so the field handles it.
        this.mPurchaseOrderSearchFragment.setQuickSearchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:

                            if (mPurchaseOrderSearchFragment.getText() != null && !mPurchaseOrderSearchFragment.getText().toString().isEmpty()) {
                                String aPOName = mPurchaseOrderSearchFragment.getText();
                                //according to scanned text start task to retrieve asynchronously the PS with this order revision name
                                UpdateLayoutData(aPOName);
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // The search fragment goes into ps_search_fragment_container. The item screens later
        // replace the same container, which removes the search field.
        FragmentManager aChildFragmentManager = getChildFragmentManager();
        FragmentTransaction aTransaction = aChildFragmentManager.beginTransaction();

        aTransaction.replace(R.id.ps_search_fragment_container, this.mPurchaseOrderSearchFragment);
        aTransaction.commit();

        // Open the purchase order items when the card view is clicked
        this.aCardViewPOInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first revision's flags decide the target. Generic items without
                // inventory items open the generic items screen behind a progress dialog; any
                // other mix, for example both flags true, opens the regular item screen with all
                // of mPO.
                if (mPO.get(0).mIsPOIWithGenericItem() && !mPO.get(0).mIsPOIWithInventoryItem()) {
                    mShowProgressBar();
                    mGoToGenericItems();
                } else {
                    mGoToReadPOItems(mPO);
                }
            }
        });

        // save the new estate view name as the current view name
        SharedPrefsUtil.setLastViewName(this.getContext(), eViewNameEnum.PACKING_SLIP.name());
        return root;
    }

    // Find purchase order revision with args name
    private cPurchaseOrderRevisionPOJO mGetPORevisionByName(String aPurchaseOrderRevisionName) {
        // no potential population of the list
        if (null == mPO) {
            mGoToReadPOItems(null);
        }

        // Both names are lowercased before comparing. The first match is returned, and null when
        // none matches.
        for (cPurchaseOrderRevisionPOJO anElement : mPO) {
            String aPOL = anElement.getName().toLowerCase();
            String aPRN = aPurchaseOrderRevisionName.toLowerCase();
            if (aPOL.equals(aPRN) || null != aPOL && aPOL == aPRN) {
                return anElement;
            }
        }
        return null;
    }

    /**
     * Non-cancelable spinner. A background thread sleeps ten seconds and then dismisses it,
     * whether or not loading has finished.
     */
    private void mShowProgressBar() {
        aProgressDialog = new ProgressDialog(getContext());
        aProgressDialog.setMessage(getString(R.string.loading_progress_text));
        aProgressDialog.setTitle(getString(R.string.loading_generic_items));
        aProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        aProgressDialog.show();
        aProgressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                aProgressDialog.dismiss();
            }
        }).start();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The revision list and the search text are saved under these two keys.
        outState.putParcelableArrayList("warehouseItems", this.mPO);
        outState.putString("JO_AC_TEXT_SEARCH", this.mPurchaseOrderSearchFragment.getText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /**
         * Go to Read POI Item fragment with the current purchase order revisions
         */
        if (item.getItemId() == R.id.action_selected_resource_ok) {
            // mPO is non-null from onCreateView on, so an empty result only shows a toast.
            if (this.mPO.isEmpty()) {
                Toast.makeText(getContext(), R.string.not_found_po, Toast.LENGTH_SHORT).show();
            } else {
                mGoToReadPOItems(this.mPO);
            }
        }
        // super is always called, so the item is never reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh mPO with the previous read activity
     */
    private void mGetInfoFromPreviousRead() {
        // getParcelableArrayListExtra returns null when the extra is absent, which leaves mPO
        // null.
        if (getActivity().getIntent() != null) {
            this.mPO = getActivity().getIntent().getParcelableArrayListExtra(LIST_PO_Revision);
        }
    }

    /**
     * Search for unique revision ADOID
     */
    private List<String> getAllPurchaseOrderRevision() {
        // Collects distinct revision ids in first-seen order. For example, rows with ids A, B, A
        // give [A, B]. contains is a linear scan, so the cost grows with the square of the row
        // count.
        List<String> aListOfRevisionADOID = new ArrayList<>();

        for (ArrayList<String> aPO : this.mPORev) {
            if (!aListOfRevisionADOID.contains(aPO.get(EPackingSlipListUI.REVISION_ADOID.ordinal()))) {
                aListOfRevisionADOID.add(aPO.get(EPackingSlipListUI.REVISION_ADOID.ordinal()));
            }
        }

        return aListOfRevisionADOID;
    }

    /**
     * Start the task retrieving the autocomplete suggestions for the given PO name
     */
    private void executePurchaseOrderAutocompleteTask(final String poName) {
        // Null or empty text starts no task. The adapter check matters because the result is given
        // to mPackingSlipAdapter.setData in onTaskComplete.
        if (null != poName && !poName.isEmpty() && null != this.mPackingSlipAdapter) {
            mTaskManager.executeTask(new PurchaseOrderAutoCompleteTask(this.getContext()), poName);
        }

    }

    /**
     * Start the task searching the purchase order revisions with the given PO name
     *
     * @param poName PO name as it has been entered by the user
     */
    private void executePurchaseOrderItemTask(final String poName) {
        // Same guard as the autocomplete task. Here the name goes to the task's constructor, not
        // to executeTask.
        if (null != poName && !poName.isEmpty() && null != this.mPackingSlipAdapter) {
            mTaskManager.executeTask(new PurchaseOrderRevisionSearchingTask(this.getContext(), poName));
        }
    }

    /***
     * Show the purchase order revisions, or a message when there are none
     * @param items purchase order revisions found
     */
    public void mUpdateUI(ArrayList<cPurchaseOrderRevisionPOJO> items) {
        // onTaskComplete calls this only with a non-empty list, so the message branches apply to
        // other callers.
        if (null == items) { // no purchase order selected
            this.showMessageFragment(this.getResources().getString(R.string.toast_purchase_order_selection));
        } else if (items.isEmpty()) { // search page result is empty
            this.showMessageFragment(this.getResources().getString(R.string.toast_empty_poi));
        } else { // show the list of purchase order revisions
            this.showBringBackFragment(items);
        }
    }

    /**
     * Reuses a MessageFragment already in main_view by changing its text. Otherwise it puts a new
     * one there, with the text under "BUNDLE_TEXT_KEY".
     */
    private void showMessageFragment(String text) {
        // find existing fragments
        FragmentManager aFragmentManager = getChildFragmentManager();
        Fragment newFragment = aFragmentManager.findFragmentById(R.id.main_view);

        // Fragment is existing in the main view so only change the text of the TextView of this fragment
        if (null != newFragment && newFragment instanceof MessageFragment) {
            ((MessageFragment) newFragment).setMessage(text);
        } else {
            // Creation of a new Messagefragment in the main view section
            Bundle args = new Bundle();
            args.putString("BUNDLE_TEXT_KEY", text);
            newFragment = new MessageFragment();
            newFragment.setArguments(args);
            FragmentTransaction aTransaction = aFragmentManager.beginTransaction();
            // Replace whatever is in the main view with this fragment
            aTransaction.replace(R.id.main_view, newFragment);
            aTransaction.commit();
        }
    }

    /**
     * Turns each revision into a string row and adds it to mPORev unless an equal row is already
     * there, then refreshes the adapter.
     */
    private void showBringBackFragment(ArrayList<cPurchaseOrderRevisionPOJO> items) {
        // retrieve from cPurchaseOrderRevisionPOJO the data needed for this fragment
        for (cPurchaseOrderRevisionPOJO anElement : items) {
            String aRevisionADOID = anElement.getRevisionADOID();
            String aPORName = anElement.getName();
            String aSupplier = anElement.getSupplier();
            String aLifeCycle = anElement.getLifeCycle();
            String aShortDescription = anElement.getShortDescription();
            String aContactReference = anElement.getaContactReference();
            Long aPORevisionCreateDate = anElement.getaPORevisionCreateDate();
            boolean midPOIWithGenericItem = anElement.mIsPOIWithGenericItem();
            boolean midPOIWithInventoryItem = anElement.mIsPOIWithInventoryItem();

            // build the record of this revision
            ArrayList<String> aRecord = new ArrayList<>(EPackingSlipListUI.values().length);
            // add(index, value) inserts, so these calls must run in increasing ordinal order
            // starting at 0. Reordering them, or the enum constants, shifts columns or throws
            // IndexOutOfBoundsException. Null text fields become "".
            aRecord.add(EPackingSlipListUI.REVISION_ADOID.ordinal(), (aRevisionADOID != null) ? aRevisionADOID : "");
            aRecord.add(EPackingSlipListUI.REVISION_NAME.ordinal(), (aPORName != null) ? aPORName : "");
            aRecord.add(EPackingSlipListUI.REVISION_SUPPLIER.ordinal(), (aSupplier != null) ? aSupplier : "");
            aRecord.add(EPackingSlipListUI.REVISION_LIFE_CYCLE.ordinal(), (aLifeCycle != null) ? aLifeCycle : "");
            aRecord.add(EPackingSlipListUI.REVISION_SHORT_DESCRIPTION.ordinal(), (aShortDescription != null) ? aShortDescription : "");
            aRecord.add(EPackingSlipListUI.REVISION_CONTACT_REFERENCE.ordinal(), (aContactReference != null) ? aContactReference : "");
            // Concatenation turns the date into text, so a null date is stored as "null" and 42 as
            // "42". The two flags below become "true" or "false".
            aRecord.add(EPackingSlipListUI.REVISION_CREATE_DATE.ordinal(), ("" + aPORevisionCreateDate != null) ? "" + aPORevisionCreateDate : "");
            /* Add generic and inventory item flags of the POI */
            aRecord.add(EPackingSlipListUI.PURCHASE_ORDER_WITH_GENERIC_ITEM.ordinal(), ("" + midPOIWithGenericItem != null) ? "" + midPOIWithGenericItem : "");
            aRecord.add(EPackingSlipListUI.PURCHASE_ORDER_WITH_INVENTORY_ITEM.ordinal(), ("" + midPOIWithInventoryItem != null) ? "" + midPOIWithInventoryItem : "");


            // ArrayList.equals compares element by element, so only a revision equal in every
            // column is skipped.
            if (!mPORev.contains(aRecord)) {
                mPORev.add(aRecord);
            }
        }

        // Gives the adapter the same list object with the new rows.
        this.mAdapter.setModels(mPORev);

    }

    /**
     * The keyboard is hidden even when the name is null or empty and no search starts.
     */
    private void UpdateLayoutData(String anOrderRevisionName) {
        /**
         * start the search of the purchase order revisions named anOrderRevisionName, then hide the keyboard
         */
        if (null != anOrderRevisionName && !anOrderRevisionName.isEmpty()) {
            mTaskManager.executeTask(new PurchaseOrderRevisionSearchingTask(this.getContext(), anOrderRevisionName));
        }
        GeneralUtil.hideKeyboard(this.getContext());
    }

    /**
     * Check if the device's camera has been granted
     *
     * @return TRUE if were granted, FALSE if was denied
     */
    private boolean isCameraPermissionGranted() {
        // True exactly when the CAMERA check returns PERMISSION_GRANTED.
        return (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) ? true : false;

    }

    /**
     * Uploads only when the file exists on disk; otherwise a toast reports the missing photo. The
     * first argument is the id the upload is tied to; the caller passes the packing slip id.
     */
    private void executeForCameraRequest(String revisionADOID, String fileCategory, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            DocumentUploadTask photoUpload = new DocumentUploadTask(getContext());
            photoUpload.execute(revisionADOID, fileCategory, filePath);
        } else {
            Toast.makeText(getContext(), this.getResources().getString(R.string.str_unable_to_retrieve_photo), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null or failed task is ignored with no message. The three instanceof checks are
     * independent of each other.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (null == task) {
            return;
        }

        if (task.isSuccess()) {
            if (task instanceof PurchaseOrderAutoCompleteTask) {
                ArrayList<String> records = (ArrayList<String>) ((PurchaseOrderAutoCompleteTask) task).getResult();

                // One suggestion starts the revision search on its own; for example, typing "PO-1"
                // that yields only ["PO-12"] searches "PO-12". The suggestions are shown either
                // way.
                if (null != records && records.size() == 1)
                    executePurchaseOrderItemTask(records.get(0)); // execute this task in case we have only one PO revision name

                this.mPackingSlipAdapter.setData(records);
            }

            if (task instanceof PurchaseOrderRevisionSearchingTask) {
                // Retrieve the full list from the Task
                this.mPOName = null;
                // mPO takes the result even when it is empty. In that case only a toast appears,
                // and the card and rows keep their previous state.
                this.mPO = (ArrayList<cPurchaseOrderRevisionPOJO>) ((PurchaseOrderRevisionSearchingTask) task).getResult();

                if (this.mPO.isEmpty()) {
                    // no purchase order revision was found matching the search text
                    Toast.makeText(getContext(), R.string.toast_empty_poi, Toast.LENGTH_SHORT).show();
                } else {
                    // update or replace ui elements
                    mUpdateUI(this.mPO);

                    // A new result drops any earlier delete selections.
                    clearRevisionListToDelete();

                    //Clear search text Edit Text
                    mPurchaseOrderSearchFragment.resetAutoCompleteText();

                    // Edit purchase order info depending on the research
                    onRefreshPurchaseOrderInfo(this.mPO);

                    // The card is shown only when the result is non-empty.
                    aCardViewPOInfo.setVisibility(View.VISIBLE);
                }
            }

            if (task instanceof PackingSlipTask) {
                // Each returned revision carries the id of its packing slip. The photo is found by
                // revision id and uploaded against the packing slip id.
                ArrayList<cPurchaseOrderRevisionPOJO> packingSlipSuccess = (ArrayList<cPurchaseOrderRevisionPOJO>) ((PackingSlipTask) task).getResult();

                if (mapPackingSlipImage != null && !mapPackingSlipImage.isEmpty()) {
                    for (cPurchaseOrderRevisionPOJO packingSlip : packingSlipSuccess) {
                        String aRevisionId = packingSlip.getRevisionADOID();
                        String imagePath = mapPackingSlipImage.get(aRevisionId);
                        // A revision without a photo of its own has nothing to upload.
                        if (imagePath != null) {
                            executeForCameraRequest(packingSlip.getPackingSlipADOID(), "packingslip", imagePath);
                        }
                    }

                    // Entries for revisions missing from the result are dropped as well.
                    mapPackingSlipImage.clear();
                }
                // Rows and delete selections are cleared after every successful packing slip task,
                // whether or not photos were uploaded.
                mPORev.clear();
                clearRevisionListToDelete();
            }
        }
    }

    @Override
    public boolean onPurchaseOrderRevisionDeleteButtonSelected(ArrayList<String> aSelectedPurchaseOrderRevision, boolean isSelected) {
        if (isSelected) {
            this.revIDToDelete.add(aSelectedPurchaseOrderRevision);
        } else {
            this.revIDToDelete.remove(aSelectedPurchaseOrderRevision);
        }

        return isSelected;
    }

    @Override
    public boolean onPurchaseOrderRevisionPhotoButtonClicked(String aRevisionId, String aRevisionName) {
        // The permission flag is cached from onCreateView; while it is false the permission is
        // checked again, so a grant given since then counts. Without it the tap is ignored
        // silently, and true is still returned.
        if (this.isCameraPermissionGranted || isCameraPermissionGranted()) {
            // launch the camera to take a photo for the selected revision
            String aFileName = aRevisionName + "_" + System.currentTimeMillis();
            // Kept so onActivityResult can attach the photo to this revision.
            this.revisionId = aRevisionId;
            pictureAction(CAMERA_REQUEST_PACKING_SLIP, aFileName);
        }
        return true;
    }

    // Launch the camera to take a picture saved under the given file name
    private void pictureAction(int requestCode, String fileName) {
        // Create the parent directory that will store the newly captured picture
        String aFileDirectory = FileUtil.getFileDirectory();
        File aDirectory = new File(aFileDirectory);


        // mkdirs runs only when the directory is missing; if it fails, the picture is abandoned.
        if (!aDirectory.exists() && !aDirectory.mkdirs()) {
            Log.e(TAG, getResources().getString(R.string.cannot_create_directory));

            DialogUtil.showAlertDialog(this.getContext(),
                    getResources().getString(R.string.exception_take_picture),
                    getResources().getString(R.string.cannot_create_directory));

            return;
        }

        // For example, name "PO-12_1234" in directory D gives D/PO-12_1234.jpg.
        mCurPictureFileName = aFileDirectory + File.separator + fileName + ".jpg";
        File aPictureFile = new File(mCurPictureFileName);

        try {
            // The empty file exists before the camera writes to its URI.
            if (!aPictureFile.exists()) {
                aPictureFile.createNewFile();
            }
        } catch (IOException e) {
            Log.e(TAG, getResources().getString(R.string.cannot_create_file));

            DialogUtil.showAlertDialog(this.getContext(),
                    getResources().getString(R.string.exception_take_picture),
                    getResources().getString(R.string.str_file) + fileName + getResources().getString(R.string.str_cannot_be_created));
            return;
        }


        Intent aCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                aCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                aCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileUtil.getUriFromFile(aPictureFile, this.getContext()));
            } else {
                aCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(aPictureFile));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(),
                    getString(R.string.toast_wrong_path),
                    Toast.LENGTH_SHORT).show();
        }

        // before invoking the intent, ensure that an activity exist to receive it
        if (aCameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(aCameraIntent, requestCode);
        } else {
            DialogUtil.showAlertDialog(this.getContext(),
                    getResources().getString(R.string.exception_take_picture),
                    getResources().getString(R.string.str_unable_to_start_camera));
        }

    }

    /**
     * True when at least one row is selected for deletion.
     */
    public boolean isMenuDeleteVisible() {
        return revIDToDelete.size() > 0 ? true : false;
    }

    public void clearRevisionListToDelete() {
        revIDToDelete.clear();
    }

    /**
     * List item clicks do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        int uploadStatus = 0;
        if (resultCode == Activity.RESULT_OK && requestCode == cPackingSlipListFragment.CAMERA_REQUEST_PACKING_SLIP) {
            // keep the picture so it is uploaded with the packing slip of this revision
            uploadStatus = 1;
            // A later photo for the same revision overwrites this path.
            mapPackingSlipImage.put(revisionId, mCurPictureFileName);
            revisionId = null;
        } else { // no picture was taken
            mCurPictureFileName = null;
            uploadStatus = 0;
        }

        // create toast to display the file upload status
        String toastText = (uploadStatus != 0)
                ? getContext().getResources().getString(R.string.str_file_upload_success) : getContext().getResources().getString(R.string.error_file_not_uploaded);

        DialogUtil.showToast(getContext(), toastText);
    } // END of onActivityResult Method

    /**
     * Reads only element 0, so the list must be non-empty and its create date non-null, since
     * longValue is called on it. The generic item notice is shown only when that revision has
     * generic items.
     */
    public void onRefreshPurchaseOrderInfo(ArrayList<cPurchaseOrderRevisionPOJO> aPurchaseOrderInfo) {
        this.tvPORevisionSupplier.setText(aPurchaseOrderInfo.get(0).supplier);
        this.tvPORevisionContact.setText(aPurchaseOrderInfo.get(0).aContactReference);
        this.tvPORevisionDescription.setText(aPurchaseOrderInfo.get(0).shortDescription);
        this.tvPORevisionCreateDate.setText(cInspectionUtil.mGetFormattedDateAndTime(aPurchaseOrderInfo.get(0).aPORevisionCreateDate.longValue()).trim());
        this.getTvPORevisionname.setText(aPurchaseOrderInfo.get(0).name);
        this.genericItemNotificationTV.setVisibility(aPurchaseOrderInfo.get(0).mIsPOIWithGenericItem() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the card and replaces the search container with the generic items screen, passing the
     * revisions and a null order-item list.
     */
    private void mGoToGenericItems() {
        this.aCardViewPOInfo.setVisibility(View.GONE);
        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_PO_Revision, this.mPO);
        args.putParcelableArrayList(LIST_ORDER_ITEMS_TO_PS, null);
        Fragment newFragment = new cReadPOGenericItemsFragment();
        newFragment.setArguments(args);

        // Execute the transaction
        FragmentManager aChildFragmentManager = getChildFragmentManager();
        FragmentTransaction aTransaction = aChildFragmentManager.beginTransaction();
        aTransaction.replace(R.id.ps_search_fragment_container, newFragment);
        aTransaction.commit();
    }

    /**
     * Hides the card and replaces the search container with the item screen. listOfPO may be null
     * when called from mGetPORevisionByName.
     */
    private void mGoToReadPOItems(ArrayList<cPurchaseOrderRevisionPOJO> listOfPO) {
        this.aCardViewPOInfo.setVisibility(View.GONE);
        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_PO_Revision, listOfPO);

        Fragment newFragment = new cReadPOItemFragment();
        newFragment.setArguments(args);

        // Execute the transaction
        FragmentManager aChildFragmentManager = getChildFragmentManager();
        FragmentTransaction aTransaction = aChildFragmentManager.beginTransaction();
        aTransaction.replace(R.id.ps_search_fragment_container, newFragment);
        aTransaction.commit();
    }


    @Override
    public boolean isRevisionSelected(String revisionADOID) {
        return false;
    }
}
