/*
 * Lets the user choose a warehouse item and, where that item manages batches, one of its batches,
 * by typing a name or id, by picking from a list dialog, or by scanning a barcode. It then shows a
 * matching detail fragment in the container R.id.frag. The item list comes from the arguments, or
 * from saved state after re-creation, and mUpdateUI builds a batch-to-item map from it that every
 * batch lookup uses. An item without batches opens BringBackForWiOrBatchFragment with the item id.
 * A chosen batch opens BringBackFragmentForOccurrence for stock items, and
 * BringBackForWiOrBatchFragment with the batch id for the rest. Whenever no valid choice exists, a
 * MessageFragment shows the reason, and mScanRef records which scan button started a scan so the
 * result reaches the right field.
 */
package com.welrenix.fragment;

import static android.app.Activity.RESULT_OK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.welrenix.R;
import com.welrenix.barcode.AbsBarcodeTextFragment;
import com.welrenix.barcode.BarcodeCaptureActivity;
import com.welrenix.barcode.zbar.ui.FullScannerActivity;
import com.welrenix.dialog.DialogModel;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.domain.WarehouseItem;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BringBackFragment extends TaskFragment implements View.OnKeyListener, View.OnClickListener{

    /**
     * Used as the log tag for the no-barcode messages in onActivityResult.
     */
    public static final String TAG = "BarcodeTextFragment";
    /**
     * The two input fields; their key and text listeners run the same searches as the search
     * buttons.
     */
    private EditText et_WarehouseItem, et_batch;
    private ImageButton ib_searchWI, ib_scanWI, ib_resetWI, ib_searchBatch, ib_scanBatch, ib_resetBatch;
    /**
     * The current selection. Both are written to the saved state, and every path that picks an
     * item resets the batch first.
     */
    private WarehouseItem mSelectedWarehouseItem;
    private Batch mSelectedBatch = null;
    /**
     * Full list of selectable items. It must not be null once onCreateView has run.
     */
    private ArrayList<WarehouseItem> mWIs = null;
    /**
     * Maps each batch to the item that owns it, rebuilt in mUpdateUI. Lookups go through Batch's
     * equals and hashCode, and batch searches run over its keys, so they cover all items' batches.
     */
    private Map<Batch, WarehouseItem> mBatchWIMap = new HashMap<>();
    /**
     * Request code given to DialogModel as its target request code, so the picked item returns to
     * onActivityResult with its extras under WI_ID.
     */
    public static final int REQUEST_ITEM_ID = 1;
    public static final String WI_ID = "WI_ID";
    /**
     * Set to ib_scanWI or ib_scanBatch just before a scanner starts, so onActivityResult knows
     * which field the decoded text is for.
     */
    private View mScanRef;
    private RelativeLayout rl_batch;
    /**
     * Request code for BarcodeCaptureActivity. Z_BARCODE_VALUE is both the default of the
     * CAMERA_LIST preference and the value that selects the ZBar scanner.
     */
    public static final int RC_BARCODE_CAPTURE = 100;
    public static final String Z_BARCODE_VALUE = "ZBAR";
    public static final String CAMERA_LIST = "CAMERA_LIST";
    /**
     * Bundle key under which the selection dialog stores the clicked object.
     */
    public static final String OBJECT_EXTRA = "OBJECT";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the selection first; the list itself is looked for in the arguments before the
        // saved state.
        if (savedInstanceState != null)
        {
            mSelectedWarehouseItem = savedInstanceState.getParcelable("warehouseItemOrBatch");
            mSelectedBatch = savedInstanceState.getParcelable("batch");
        }

        // The list is read from the arguments only while the field is still null, and is then
        // removed from them. A later re-creation therefore finds no list in the arguments and
        // falls through to the saved-state branch below.
        if (mWIs == null)
        {
            final Bundle bundle = getArguments();
            // Get the list of WIs from the arguments
            mWIs = bundle.getParcelableArrayList("warehouseItems");
            bundle.remove("warehouseItems");
        }

        if (mWIs == null && savedInstanceState != null && savedInstanceState.containsKey("warehouseItems"))
        {
            mWIs = savedInstanceState.getParcelableArrayList("warehouseItems");
            savedInstanceState.remove("warehouseItems");
            mSelectedWarehouseItem = savedInstanceState.getParcelable("warehouseItemOrBatch");
            mSelectedBatch = savedInstanceState.getParcelable("batch");
        }

        // Without a list nothing can be searched or mapped, so the view is not built at all.
        if (mWIs == null)
        {
            throw new IllegalStateException(getResources().getString(R.string.str_null_wi_exeption));
        }

        View svMain = inflater.inflate(R.layout.fragment_bring_back, null);

        et_WarehouseItem = (EditText) svMain.findViewById(R.id.et_wi);
        et_WarehouseItem.setOnKeyListener(this);
        // Typing starts a search only while the field has focus. Code that fills the field clears
        // its focus first, so filling it from a selection does not start another search.
        et_WarehouseItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit searches again, so a match happens as soon as the typed text equals a
                // full name or id.
                if (et_WarehouseItem.hasFocus()){
                    searchWarehouseItem(editable.toString());
                }
            }
        });
        ib_searchWI = (ImageButton) svMain.findViewById(R.id.ib_wi_search);
        ib_searchWI.setOnClickListener(this);
        ib_scanWI = (ImageButton) svMain.findViewById(R.id.ib_wi_scan);
        ib_scanWI.setOnClickListener(this);
        ib_resetWI = (ImageButton) svMain.findViewById(R.id.ib_wi_reset);
        ib_resetWI.setOnClickListener(this);

        et_batch = (EditText) svMain.findViewById(R.id.et_batch);
        et_batch.setOnKeyListener(this);

        // Same focus rule as the item field; a match selects the batch and its owning item.
        et_batch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_batch.hasFocus())
                {
                    searchBatch(editable.toString());
                }
            }
        });
        ib_searchBatch = (ImageButton) svMain.findViewById(R.id.ib_batch_search);
        ib_searchBatch.setOnClickListener(this);
        ib_scanBatch = (ImageButton) svMain.findViewById(R.id.ib_batch_scan);
        ib_scanBatch.setOnClickListener(this);
        ib_resetBatch = (ImageButton) svMain.findViewById(R.id.ib_batch_reset);
        ib_resetBatch.setOnClickListener(this);

        rl_batch = (RelativeLayout) svMain.findViewById(R.id.rl_batch);

        // mUpdateUI ends in resetWarehouseItem, so each new view starts with nothing selected and
        // the message panel showing.
        mUpdateUI(mWIs);

        return svMain;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The list is saved because the arguments no longer hold it after the first read.
        savedInstanceState.putParcelableArrayList("warehouseItems", mWIs);
        savedInstanceState.putParcelable("warehouseItemOrBatch", mSelectedWarehouseItem);
        savedInstanceState.putParcelable("batch", mSelectedBatch);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the item dialog. On RESULT_OK the picked item is routed through
        // updateWarehouseItem; any other result shows the barcode_error toast.
        if (requestCode == REQUEST_ITEM_ID){
            if (resultCode == RESULT_OK){
                Bundle bundle = data.getExtras();

                mSelectedWarehouseItem = (WarehouseItem)bundle.getParcelable(WI_ID);
                et_WarehouseItem.setText(mSelectedWarehouseItem.getName());

                updateWarehouseItem(mSelectedWarehouseItem);
                return;
            }
            Toast.makeText(getActivity(), welrenix.com.ad_quicksearch_module.R.string.barcode_error, Toast.LENGTH_SHORT).show();
        }else if (requestCode == RC_BARCODE_CAPTURE) {
            // Play Services scanner: the Barcode parcelable is read from the "Barcode" extra, and
            // its displayValue is written to the recorded field and then searched. Setting the
            // text alone would not search, because the field has no focus.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    if (mScanRef == ib_scanWI)
                    {
                        et_WarehouseItem.setText(barcode.displayValue);
                        searchWarehouseItem(barcode.displayValue);
                    }else if (mScanRef == ib_scanBatch)
                    {
                        et_batch.setText(barcode.displayValue);
                        searchBatch(barcode.displayValue);
                    }
                } else {
                    Toast.makeText(getActivity(), welrenix.com.ad_quicksearch_module.R.string.barcode_cancelled, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                Toast.makeText(getActivity(), welrenix.com.ad_quicksearch_module.R.string.barcode_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }else if (requestCode == AbsBarcodeTextFragment.RC_ZBAR_SCANNER){
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String resultado = data.getStringExtra("Barcode");
                    if (mScanRef == ib_scanWI)
                    {
                        searchWarehouseItem(resultado);
                    }else if (mScanRef == ib_scanBatch)
                    {
                        searchBatch(resultado);
                    }
                } else {
                    Toast.makeText(getActivity(), welrenix.com.ad_quicksearch_module.R.string.barcode_cancelled, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                Toast.makeText(getActivity(), welrenix.com.ad_quicksearch_module.R.string.barcode_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Routes a chosen item. For example, an item with isManagingBatches false hides the batch row
     * and opens the detail for the item id. An item with exactly one batch selects that batch
     * automatically. An item with zero or several batches waits for a batch choice through
     * resetBatch.
     */
    private void updateWarehouseItem(WarehouseItem warehouseItem){
        mSelectedWarehouseItem = warehouseItem;
        // Any earlier batch is dropped because it may belong to a different item.
        mSelectedBatch = null;
        // Focus is cleared before setText so the TextWatcher does not search again on the text set
        // here.
        et_WarehouseItem.clearFocus();
        et_WarehouseItem.setText(mSelectedWarehouseItem.getName());
        et_batch.clearFocus();
        et_batch.setText("");

        GeneralUtil.hideKeyboard(getContext());

        if (!mSelectedWarehouseItem.isManagingBatches)
        {
            rl_batch.setVisibility(View.GONE);
            showBringBackForWiOrBatchFragment(mSelectedWarehouseItem.getId(),
                    mSelectedWarehouseItem.getJobOrderADOID());
        }
        else
        {
            rl_batch.setVisibility(View.VISIBLE);
            if (mSelectedWarehouseItem.getBatches().size() == 1)
            {
                mSelectedBatch = mSelectedWarehouseItem.getBatches().get(0);
                et_batch.setText(mSelectedBatch.getName());
                et_batch.clearFocus();

                GeneralUtil.hideKeyboard(getContext());

                // Stock items need occurrence details, so their batch goes to the occurrence
                // fragment instead of the plain detail fragment.
                if (!mSelectedWarehouseItem.isStockWarehouseItem)
                {
                    showBringBackForWiOrBatchFragment(mSelectedBatch.getId(),
                            mSelectedWarehouseItem.getJobOrderADOID());
                }
                else
                {
                    mShowBringBackForOccurrenceFragment(mSelectedBatch);
                }
            }
            else
            {
                resetBatch();
            }
        }
    }

    /**
     * Exact, case-sensitive match on name or id, with the first match in list order winning. For
     * example, "A12" selects the first item whose name or id is "A12". An empty string never
     * matches and goes straight to the not-found path.
     */
    private void searchWarehouseItem(String search) {
        boolean found = false;
        if (!search.isEmpty()) {
            for(WarehouseItem warehouseItem : mWIs)
            {
                if (warehouseItem.getName().equals(search) || warehouseItem.getId().equals(search)) {
                    updateWarehouseItem(warehouseItem);
                    found = true;
                    break;
                }
            }
        }
        // On no match the toast is shown and the detail area falls back to the message panel,
        // while the typed text stays in the field.
        if (!found){
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_job_order_not_found), Toast.LENGTH_SHORT).show();
            resetWIBFragment(getResources().getString(R.string.toast_job_order_not_found));
        }
    }

    /**
     * Replaces the list and rebuilds the batch map. If the same batch key appears under two items,
     * the later item in the list wins, because put overwrites.
     */
    public void mUpdateUI(ArrayList<WarehouseItem> wiList){
        mWIs = wiList;

        mBatchWIMap.clear();
        for (WarehouseItem wi : mWIs){
            for(Batch batch : wi.getBatches()){
                mBatchWIMap.put(batch, wi);
            }
        }

        resetWarehouseItem();
        Toast.makeText(getContext(), getResources().getString(R.string.toast_select_wi_or_batch), Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears both selections and their fields and re-enables the batch controls. The panel then
     * asks for a new item or batch.
     */
    public void resetWarehouseItem(){
        mSelectedWarehouseItem = null;
        mSelectedBatch = null;

        et_WarehouseItem.clearFocus();
        et_WarehouseItem.setText("");

        et_batch.clearFocus();
        et_batch.setText("");
        et_batch.setEnabled(true);

        ib_searchBatch.setEnabled(true);
        ib_scanBatch.setEnabled(true);
        ib_resetBatch.setEnabled(true);

        resetWIBFragment(getResources().getString(R.string.toast_select_wi_or_batch));
        Toast.makeText(getContext(), getResources().getString(R.string.toast_select_wi_or_batch), Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the selected item. The message asks for a batch when an item is selected, and for an
     * item or batch otherwise.
     */
    private void resetBatch(){
        mSelectedBatch = null;
        et_batch.clearFocus();
        et_batch.setText("");
        if (mSelectedWarehouseItem != null){
            resetWIBFragment(getResources().getString(R.string.toast_select_batch));
            Toast.makeText(getContext(), getResources().getString(R.string.toast_select_batch), Toast.LENGTH_SHORT).show();

        }else {
            resetWIBFragment(getResources().getString(R.string.toast_select_wi_or_batch));
            Toast.makeText(getContext(), getResources().getString(R.string.toast_select_wi_or_batch), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches the batches of every item through the map keys, not only those of the selected
     * item. HashMap iteration order is undefined, so if two batches share a name, which one
     * matches is not fixed.
     */
    private void searchBatch(String search){
        boolean found = false;
        if (!search.isEmpty()){
            for (Batch batch : mBatchWIMap.keySet()){
                if (batch.getName().equals(search) || batch.getId().equals(search)){
                    mUpdateBatch(batch);
                    found = true;
                    break;
                }
            }
        }

        if (!found){
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_no_batch_found), Toast.LENGTH_SHORT).show();
            // The message fragment is only swapped in if another fragment is showing; see
            // resetWIBFragment.
            resetWIBFragment(getResources().getString(R.string.toast_select_batch));
        }
    }

    /**
     * Opens a list of batches to pick from: the selected item's batches, or every item's batches
     * when no item is selected.
     */
    private void mSearchBatch(){

        final AdapterView.OnItemClickListener onItemSelected = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's adapter is the AdapterWI built in mShowSelectionDlg, and the clicked
                // batch is routed through mUpdateBatch just like a typed match.
                Batch batch = (Batch) ((AdapterWI)((ListView) parent).getAdapter()).getItem(position);
                et_batch.setText(batch.getName());
                mUpdateBatch(batch);
            }
        };
            List<Batch> batches = new ArrayList<>();
            if (mSelectedWarehouseItem != null) {
                // This is the item's own list, so sorting below reorders it in place.
                batches = mSelectedWarehouseItem.getBatches();
            }
            else {
                // Get all Warehouse Items from the List
                for (WarehouseItem wi : mWIs)
                {
                    // Get all Batches from each Warehouse Item
                    batches.addAll(wi.getBatches()); //Add Batch to the List
                }
            }

            // Sorted by name with BatchNameComparator.
            Collections.sort(batches, new BatchNameComparator()); //Sort the batches
            if (batches.isEmpty() == true){
                Toast.makeText(getContext(), getResources().getString(R.string.toast_no_batch_found), Toast.LENGTH_SHORT).show();
            }else{
                Collections.sort(batches, new BatchNameComparator());

                String title = getResources().getString(R.string.toast_select_batch);
                // Copied into a List of Object because the shared adapter accepts batches,
                // occurrences and items alike.
                mShowSelectionDlg(getActivity(), title, new ArrayList<Object>(batches), onItemSelected);
            }
    }

    /**
     * The owning item comes from the batch map, so selecting a batch also selects and displays its
     * item. The batch must be a key of the map.
     */
    private void mUpdateBatch(Batch batch){
        mSelectedWarehouseItem = mBatchWIMap.get(batch);
        mSelectedBatch = batch;
        et_WarehouseItem.clearFocus();
        et_WarehouseItem.setText(mSelectedWarehouseItem.getName());
        et_batch.clearFocus();
        et_batch.setText(mSelectedBatch.getName());

        GeneralUtil.hideKeyboard(getContext());

        if (!mSelectedWarehouseItem.isStockWarehouseItem){
            showBringBackForWiOrBatchFragment(batch.getId(),
                    mSelectedWarehouseItem.getJobOrderADOID());
        }else{
            mShowBringBackForOccurrenceFragment(mSelectedBatch);
        }
    }

    /**
     * Picks the scanner from the CAMERA_LIST preference. A missing value defaults to
     * Z_BARCODE_VALUE and opens the ZBar scanner. Any other value opens BarcodeCaptureActivity
     * with auto focus and auto capture turned on.
     */
    public void getScannnerBarCode(){

        if (PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(CAMERA_LIST, Z_BARCODE_VALUE).equals(Z_BARCODE_VALUE)){
            Intent scannerIntent = new Intent(getActivity(), FullScannerActivity.class);
            startActivityForResult(scannerIntent, AbsBarcodeTextFragment.RC_ZBAR_SCANNER);
        }else{
            // launch barcode activity.
            Intent barCodeIntent = new Intent(getActivity(), BarcodeCaptureActivity.class);
            barCodeIntent.putExtra("AutoFocus", true);
            barCodeIntent.putExtra("AutoCapture", true);

            startActivityForResult(barCodeIntent, RC_BARCODE_CAPTURE);
        }
    }

    /**
     * Builds a cancelable list dialog with a Cancel button. The context is cast to
     * FragmentActivity for its inflater, so it must be one.
     */
    public static void mShowSelectionDlg(final Context context, final String pTitre, final List<Object> pItems, final AdapterView.OnItemClickListener pListener) {
        AlertDialog.Builder aDPopupBuilder = new AlertDialog.Builder(context);
        aDPopupBuilder.setTitle(pTitre);
        aDPopupBuilder.setCancelable(true);
        aDPopupBuilder.setNegativeButton(R.string.toast_cancel, null);

        View customDialogView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.dialog_bring_back_selection, null);

        final AlertDialog alertDialog = aDPopupBuilder.create();

        alertDialog.setView(customDialogView);
        final AdapterWI adapter = new AdapterWI(context, pItems);
        final ListView listView = (ListView) customDialogView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the caller's listener runs, and a null listener is
                // allowed.
                alertDialog.cancel();
                if (pListener != null) {
                    pListener.onItemClick(parent, view, position, id);
                }

                Bundle data = new Bundle();
                Parcelable selectedObject = (Parcelable) adapter.getItem(position);
                data.putParcelable(OBJECT_EXTRA, selectedObject);

                BringBackFragmentForOccurrence bringBackFragmentForOccurrence = new BringBackFragmentForOccurrence();
                bringBackFragmentForOccurrence.setArguments(data);
            }
        });

        alertDialog.show();
    }

    /**
     * Sorts the passed list in place. Passed mWIs, this reorders the list, and so changes which
     * item searchWarehouseItem matches first when names or ids repeat.
     */
    public void showDialogWIs(ArrayList<WarehouseItem> wis){

        Collections.sort(wis, new WINameComparator());
        et_WarehouseItem.clearFocus();
        DialogModel warehouseItemDialog = new DialogModel();
        warehouseItemDialog = DialogModel.newInstance(wis);
        // The target fragment and REQUEST_ITEM_ID let the dialog return its choice through
        // onActivityResult.
        warehouseItemDialog.setTargetFragment(this, REQUEST_ITEM_ID);
        warehouseItemDialog.show(getFragmentManager(), "dialogOrder");
    }

    /**
     * If the detail fragment is already in the container, it is updated in place; otherwise a new
     * one is created with the id and job order id in its arguments and replaces the current
     * content.
     */
    private void showBringBackForWiOrBatchFragment(String wiOrBatchID, String joID){
        Fragment currentContract = getFragmentManager().findFragmentById(R.id.frag);
        if (currentContract instanceof BringBackForWiOrBatchFragment){
            ((BringBackForWiOrBatchFragment)currentContract).mUpdateUI(wiOrBatchID, joID);
        }else{

            Bundle bundle = new Bundle();

            bundle.putString("JOB_ORDER_ADOID", joID);
            bundle.putString("warehouseItemOrBatchID", wiOrBatchID);

            Fragment bringBackForWiOrBatchFragment = new BringBackForWiOrBatchFragment();
            bringBackForWiOrBatchFragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frag, bringBackForWiOrBatchFragment);
            transaction.commit();
        }
    }

    /**
     * Shows a MessageFragment with the given reason. If one is already showing it is left as it
     * is, so its text is not changed to the new reason.
     */
    private void resetWIBFragment(String reason){
        Fragment currentContract = getFragmentManager().findFragmentById(R.id.frag);
        if (!(currentContract instanceof MessageFragment)){
            Bundle bundle = new Bundle();

            bundle.putString("BUNDLE_TEXT_KEY", reason);

            Fragment messageFragment = new MessageFragment();
            messageFragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frag, messageFragment);
            transaction.commit();
        }
    }

    /**
     * An occurrence is preselected only when the batch has exactly one; for zero or several, null
     * is passed. The job order id comes from the first item in mWIs, so the list must not be
     * empty, and mSelectedBatch and mSelectedWarehouseItem must be set.
     */
    private void mShowBringBackForOccurrenceFragment(Parcelable warehousItemOrBatch){

        Occurrence occurrence = null;
        if (warehousItemOrBatch instanceof Batch){
            Batch batch = (Batch) warehousItemOrBatch;
            if (batch.getOccurrences().size() == 1){
                occurrence = batch.getOccurrences().get(0);
            }
        }

        Fragment currentContract = getFragmentManager().findFragmentById(R.id.frag);
        if (currentContract instanceof BringBackFragmentForOccurrence){
            ((BringBackFragmentForOccurrence)currentContract)
                    .mUpdateUI(warehousItemOrBatch,
                            mWIs.get(0).jobOrderADOID,
                            mSelectedBatch.getId(),
                            mSelectedWarehouseItem.stockGeoType,
                            mSelectedWarehouseItem.getWiLengthUnit(),
                            mSelectedWarehouseItem.getWiWidthUnit(),
                            mSelectedWarehouseItem.getWiHeightUnit(),
                            occurrence);
        }else{

            // A new occurrence fragment gets all values through its arguments under these keys.
            Bundle bundle = new Bundle();

            bundle.putString("JOB_ORDER_ADOID", mWIs.get(0).jobOrderADOID);
            bundle.putString("BATCH_ADOID", mSelectedBatch.getId());
            bundle.putParcelable("warehouseItemOrBatch", warehousItemOrBatch);
            bundle.putInt("STOCK_GEO_TYPE", mSelectedWarehouseItem.stockGeoType);
            bundle.putString("STOCK_UNIT", mSelectedWarehouseItem.stockUnit);
            bundle.putString("WAREHOUSE_ITEM_LENGTH_UNIT", mSelectedWarehouseItem.getWiLengthUnit());
            bundle.putString("WAREHOUSE_ITEM_WIDTH_UNIT", mSelectedWarehouseItem.getWiWidthUnit());
            bundle.putString("WAREHOUSE_ITEM_HEIGHT_UNIT", mSelectedWarehouseItem.getWiHeightUnit());
            bundle.putParcelable("occurrence", occurrence);

            Fragment bringBackFragmentForOccurrence = new BringBackFragmentForOccurrence();
            bringBackFragmentForOccurrence.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.frag, bringBackFragmentForOccurrence);
            transaction.commit();
        }
    }

    /**
     * Dispatches by button identity, not by view id.
     */
    @Override
    public void onClick(View view){
        if (view == ib_searchWI){
            showDialogWIs(mWIs);
        }else if (view == ib_scanWI){
            // Recorded before launching, since the result arrives later in onActivityResult.
            mScanRef = ib_scanWI;
            getScannnerBarCode();
        }else if (view == ib_resetWI){
            resetWarehouseItem();
        }else if (view == ib_searchBatch){
            mSearchBatch();
        }else if (view == ib_scanBatch){
            mScanRef = ib_scanBatch;
            getScannnerBarCode();
        }else if (view == ib_resetBatch){
            resetBatch();
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the key-down of Enter is handled. The search runs on the field's current text and
        // the event is consumed; all other keys pass through.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (i) {
                case KeyEvent.KEYCODE_ENTER:
                    if (view == et_WarehouseItem){
                        searchWarehouseItem(et_WarehouseItem.getText().toString());
                        return true;
                    }else if (view == et_batch){
                        searchBatch(et_batch.getText().toString());
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * No task results are handled here.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> taskFragment) {

    }

    /**
     * Plain String.compareTo order: case-sensitive and character by character. For example, "B10"
     * sorts before "B9" because '1' is less than '9'.
     */
    public class BatchNameComparator implements Comparator<Batch> {

        @Override
        public int compare(Batch b1, Batch b2) {
            return b1.getName().compareTo(b2.getName());
        }
    }

    /**
     * Same order for items: for example, "Zinc" sorts before "bolt" because uppercase letters come
     * before lowercase ones.
     */
    public class WINameComparator implements Comparator<WarehouseItem> {

        @Override
        public int compare(WarehouseItem wi1, WarehouseItem wi2) {
            return wi1.getName().compareTo(wi2.getName());
        }
    }

    /**
     * List adapter shared by the selection dialogs. Each row shows the name of a Batch, Occurrence
     * or WarehouseItem.
     */
    public static class AdapterWI extends AbstractListAdapter<Object>
    {
        public AdapterWI(Context context, List<Object> items)
        {
            super(context,items);
        }

        /** Holder for pattern to optimise speed */
        public class Holder
        {
            /**
             * Caches the row's title view so a recycled row does not need findViewById again.
             */
            TextView title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // We recycle a View that already exists if possible
            if (convertView == null)
            {
                // Inflated without a parent, so the row layout's own layout parameters are not
                // applied from the list.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, null);
                // On crée l'holder et on le remplit
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_menu);
                // On stocke l'holder avec la vue via la méthode setTag
                convertView.setTag(holder);
            }
            else
            {
                // We retrieve the Holder stored
                holder = (Holder) convertView.getTag();
            }

            // On récupère l'élément à afficher
            Object object = getItem(position);

            // Now we can fill the layout :)
            if (object instanceof Batch)
            {
                // Batch, Occurrence and WarehouseItem each supply their own getName, so each type
                // is cast before reading it.
                holder.title.setText(((Batch)object).getName());
            }
            else if (object instanceof Occurrence)
            {
                holder.title.setText(((Occurrence)object).getName());
            }
            else if (object instanceof WarehouseItem)
            {
                holder.title.setText(((WarehouseItem)object).getName());
            }

            return convertView;
        }
    }
}
