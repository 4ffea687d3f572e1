/*
 * Walks a purchase order revision one warehouse item at a time and collects what was received into
 * a packing slip list. The user types or scans a warehouse item name, and the matching PO item is
 * shown. The user then enters a received quantity, which is checked against the ordered quantity.
 * Next and Back never change this instance: each step replaces it with a new cReadPOItemFragment
 * whose arguments carry four values: the revision list, the slip list, the position counter and a
 * back flag. The revision and slip lists are the state shared between screens. Create shows the
 * slip in a dialog, merges the lines per warehouse item and starts PackingSlipTask. Then it moves
 * to the packing slip list screen; generic items are handled on a separate screen.
 */
package com.welrenix.mes.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.welrenix.barcode.AbsBarcodeTextFragment;
import com.welrenix.barcode.BarcodeCaptureActivity;
import com.welrenix.barcode.zbar.ui.FullScannerActivity;
import com.welrenix.mes.R;
import com.welrenix.mes.adapters.POItemsListAdapter;
import com.welrenix.mes.asynctasks.AsyncTaskManager;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.model.cPurchaseOrderItemPOJO;
import com.welrenix.mes.model.cPurchaseOrderRevisionPOJO;
import com.welrenix.mes.tasks.PackingSlipTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.DoubleStream;

/**
 * Every field is rebuilt from the arguments in onCreateView, so anything not put into the bundle
 * by mGoToReadItem or the other navigation methods is lost when moving to the next screen.
 */
public class cReadPOItemFragment extends TaskFragment
        implements View.OnClickListener, View.OnKeyListener {

    /**
     * Marker value of the CAMERA_LIST preference; it is also the default, so the ZBar scanner is
     * launched unless another value was stored.
     */
    public static final String Z_BARCODE_VALUE = "ZBAR";
    public static final String CAMERA_LIST = "CAMERA_LIST";
    private static final String LIST_ORDER_ITEMS_TO_PS = "LIST_ORDER_ITEMS_TO_PS";
    /**
     * Argument key for the position counter; on a back step it indexes the inventory-only slip
     * list, and at 0 the back controls are disabled.
     */
    public static final String NOMBRE_ITEMS_AFFICHE = "NOMBRE_ITEMS_AFFICHE";
    /**
     * Argument key for the flag that marks a screen opened by a back step, where the item comes
     * from the slip rather than from a search.
     */
    public static final String BACK_ITEM = "BACK_ITEM";
    private static final String LIST_PO_Revision = "LIST_PO_Revision";

    /**
     * Request code for the vision capture activity; its result is compared with
     * CommonStatusCodes.SUCCESS rather than RESULT_OK.
     */
    public static final int RC_BARCODE_CAPTURE = 100;
    public static final String TAG = "BarcodeTextFragment";

    private View aSearchBar;
    EditText aQtyReceived;
    private EditText etSearchWI;

    /**
     * Position of this screen in the walk; Next passes it plus one, Back passes it minus one, and
     * the generic items menu passes it incremented.
     */
    private int aNumberItemsAffiche;

    private String aWItemName;

    private ImageButton ib_resetWI, ib_scanWI;

    private POItemsListAdapter adapterPOItem;

    TextView tvPOItemName, tv_warehouse_item_name, tv_warehouse_item_long_name,
            tv_qty_received_hint, tv_warehouse_name_value, tv_qty_received_unit;

    /**
     * Items of revision 0, searched by warehouse item name and summed for the ordered-quantity
     * check.
     */
    private ArrayList<cPurchaseOrderItemPOJO> aPOItems = new ArrayList<>();
    /**
     * Slip lines so far, in the order they were added; it can be null when the argument was
     * absent, and it is passed on to each new screen.
     */
    private ArrayList<cPurchaseOrderItemPOJO> aPOItemsToPackingSlip = new ArrayList<>();
    /**
     * Only element 0 is ever used, so the list must hold at least one revision.
     */
    private ArrayList<cPurchaseOrderRevisionPOJO> aPORevision;

    private cPurchaseOrderItemPOJO aPurchaseOrderItemPOJO;
    /**
     * Item currently shown and edited, set by a name search, by back navigation or from the slip
     * on Create.
     */
    private cPurchaseOrderItemPOJO aPOItemSearch;
    boolean aBBack = false;
    private Button bBackPOItem, bNextPurchaseOrderItem;
    private MenuItem aMenuConfirmReciption, aMenuPrevious,aMenuGenericItems;
    private View aSourceModelInfoSection;
    /**
     * Captured in onPrepareOptionsMenu and null until then; mSetEnabledButton skips menu updates
     * while it is null.
     */
    private Menu mMenu = null;

    /**
     * Non-generic slip lines in slip order; back steps index into it with the position counter.
     */
    private List<cPurchaseOrderItemPOJO> aListPoInventoryItemsFromPS = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments must be read before the inventory list is built, because that list is filtered
     * from the slip list taken from the arguments.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        if (savedInstanceState != null) {
            mGetInfoFromPreviousRead();
        }

       mGetInfoFromPreviousRead();

        aListPoInventoryItemsFromPS = mGetAllPOWithInventoryItemsFromPS();

        if(aPORevision != null){
            aPOItems = aPORevision.get(0).mGetPOItems();
        }
        View view = inflater.inflate(R.layout.read_po_items_fragment, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setSubtitle(" (" + aPORevision.get(0).name + ")");

        setHasOptionsMenu(true);

        mCreateSearchPOItemView(view);
        mSearchWItemView(view);
        // The item section is filled from the slip only when the screen was reached by a back step
        // and there is an inventory line to show.
        if (aBBack && !aListPoInventoryItemsFromPS.isEmpty()) {
            mCreateBackView(view);
        }
        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_create_packing_slip, menu);
        aMenuPrevious = menu.findItem(R.id.b_previous_warehouse_items);
        aMenuConfirmReciption = menu.findItem(R.id.b_Create_ps);
        aMenuConfirmReciption.setEnabled(false);
        aMenuGenericItems = menu.findItem(R.id.b_next_to_generic_items);
        aMenuGenericItems.setVisible(true);
        // Net effect of the checks down to super: Create is enabled when the slip holds lines, or
        // on a back step with a slip list present. The later checks re-enable it even at position
        // 0.
        if(aPOItemsToPackingSlip != null && !aPOItemsToPackingSlip.isEmpty()){
            aMenuConfirmReciption.setEnabled(true);
        }else{
            aMenuConfirmReciption.setEnabled(false);
        }
        if (aNumberItemsAffiche == 0){
            aMenuConfirmReciption.setEnabled(false);
        }
        // The generic items entry is hidden only for a revision that has inventory items and no
        // generic ones.
        if(!aPORevision.get(0).mIsPOIWithGenericItem() && aPORevision.get(0).mIsPOIWithInventoryItem()){
            aMenuGenericItems.setVisible(false);
        }
        if(aBBack && aPOItemsToPackingSlip != null){
            aMenuConfirmReciption.setEnabled(true);
        }
        if(aPOItemsToPackingSlip != null && !aPOItemsToPackingSlip.isEmpty()){
            aMenuConfirmReciption.setEnabled(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.b_next_to_generic_items){
            // The typed quantity is stored into the slip before leaving, so the generic items
            // screen receives it.
            mGetPoItemInfoFromView();
            aNumberItemsAffiche++;
            mGoToGenericItemsFragment();
            return true;
        }else if (id == R.id.b_Create_ps) {
            mClickFinishButton();
            if (aNumberItemsAffiche == 0) {
                aMenuPrevious.setEnabled(false);
            }
            return true;
        } else if (id == R.id.b_previous_warehouse_items) {

            // With no slip list, Previous goes straight to the packing slip list. With no
            // inventory lines or at position 0, it only asks for confirmation when a back step
            // reached position 0 with a non-empty slip. Otherwise it steps back one.
            if (aPOItemsToPackingSlip != null) {
                if (aListPoInventoryItemsFromPS.isEmpty() || aNumberItemsAffiche <= 0) {
                    if(aNumberItemsAffiche == 0 && !aPOItemsToPackingSlip.isEmpty() && aBBack){
                        mShowErrorMessageOrGOToHome();
                    }
                } else {
                    mClickMenuBackItemButton();
                }

            } else {
                mGotoScannedPSFragment();
            }
            return true;
        }else if (id == android.R.id.home) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_back_poitem:
                // The typed quantity is saved into the slip before stepping back, so the edit is
                // not lost.
                mGetPoItemInfoFromView();
                mClickButtonBackItemButton();
                break;
            case R.id.b_next_poitem:
                mClickReadNextItem();
                // Runs after the replacement transaction has been committed; the field belongs to
                // this outgoing view.
                aQtyReceived.setText(""); // Reset the EditText field
                break;
            case R.id.ib_witem_reset:
                mResetWarehouseItemName();
                break;
            case R.id.ib_witem_scan:
                mGetScannerBarCode();
                break;
        }
    }

    /**
     * Back is disabled at the first position or when there are no inventory lines to return to;
     * mRefreshUI then fills the item fields from the slip.
     */
    private void mCreateBackView(View view) {
        aSourceModelInfoSection.setVisibility(View.VISIBLE);
        if (aNumberItemsAffiche == 0 || aListPoInventoryItemsFromPS.isEmpty()) {
            bBackPOItem.setEnabled(false);
        }
        mRefreshUI(view);
    }


    /**
     * The typed received quantity; text that Double.parseDouble cannot read, such as a lone ".",
     * counts as 0.
     */
    private double mGetQtyReceived() {
        try {
            return Double.parseDouble(aQtyReceived.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Records the typed quantity on the current item and adds or replaces it in the slip. A blank
     * field changes nothing.
     */
    private void mGetPoItemInfoFromView() {
        if (!aQtyReceived.getText().toString().trim().isEmpty()) {
            Double receivedQty = 0.00;

            receivedQty = mGetQtyReceived();

            // aPOItemSearch must already be set by a search or a back step, because it is
            // dereferenced here.
            aPOItemSearch.mSetReceivedQty(receivedQty);

            if (aPOItemsToPackingSlip == null){
                aPOItemsToPackingSlip = new ArrayList<>();
            }
            mAddPOItemToPackingSlip(aPOItemSearch);
        }
    }

    private void mCreateSearchPOItemView(View view) {

        // The item section stays hidden until a search match or a back step fills it.
        aSourceModelInfoSection = view.findViewById(R.id.view_po_item_section);
        aSourceModelInfoSection.setVisibility(View.GONE);

        aSearchBar = view.findViewById(R.id.linearlayout_search_w_item);
        etSearchWI = view.findViewById(R.id.et_warehouse_item_name);
        bBackPOItem = view.findViewById(R.id.b_back_poitem);
        bBackPOItem.setOnClickListener(this);

        bNextPurchaseOrderItem = view.findViewById(R.id.b_next_poitem);
        bNextPurchaseOrderItem.setOnClickListener(this);
        aQtyReceived = view.findViewById(R.id.et_qty_recieved);
        aQtyReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked only on forward screens and only for non-blank text. An excess shows the
                // red hint and disables the navigation controls; an acceptable value restores
                // black text and enables them. Clearing the field leaves the last state.
                if(!aBBack && !aQtyReceived.getText().toString().trim().isEmpty() && mCheckQtyReceivedSupOfOrderedQty()){
                    aQtyReceived.setTextColor(Color.RED);
                    tv_qty_received_hint.setText(R.string.quantity_received_is_greater);
                    tv_qty_received_hint.setTextColor(Color.RED);
                    tv_qty_received_hint.setVisibility(View.VISIBLE);
                    mSetEnabledButton(false);
                }else if(!aBBack && !aQtyReceived.getText().toString().trim().isEmpty()){
                    aQtyReceived.setTextColor(Color.BLACK);
                    // The hint view is otherwise bound only in mRefreshPOItemInfosUI, so it is
                    // looked up from the activity when that has not run yet.
                    if(tv_qty_received_hint == null){
                        tv_qty_received_hint = getActivity().findViewById(R.id.tv_qty_recieved_wi_hint);
                    }
                    tv_qty_received_hint .setVisibility(View.GONE);
                    mSetEnabledButton(true);
                }
            }
        });

        // The first position has nothing before it.
        if(aNumberItemsAffiche == 0){
            bBackPOItem.setEnabled(false);
        }

        ib_resetWI = view.findViewById(R.id.ib_witem_reset);
        ib_resetWI.setOnClickListener(this);

        ib_scanWI = view.findViewById(R.id.ib_witem_scan);
        ib_scanWI.setOnClickListener(this);
    }

    /**
     * With slip lines, ordered quantities are summed over every PO item with the current warehouse
     * item name. Received quantities for that name already in the slip are summed too, and the
     * typed value is added to them. For example, lines ordered 5 and 3 give 8; a slip line
     * received 6 plus a typed 3 gives 9, which exceeds 8. With no slip, only the typed value is
     * compared with the current item's own ordered quantity.
     */
    private boolean mCheckQtyReceivedSupOfOrderedQty(){

        Double orderedQty = 0.0, receivedQty = 0.0, allReceivedQty;

        if(aPOItemsToPackingSlip != null && !aPOItemsToPackingSlip.isEmpty()){
            for (cPurchaseOrderItemPOJO cPurchaseOrderItemPOJO: aPOItems) {
                if(cPurchaseOrderItemPOJO.mGetWarehouseItemName().equals(aPOItemSearch.mGetWarehouseItemName())){
                    orderedQty += cPurchaseOrderItemPOJO.mGetOrderedQty();
                }
            }

            if(aPOItemSearch == null){
                aPOItemSearch = aPOItemsToPackingSlip.get(aNumberItemsAffiche);
            }

            for (cPurchaseOrderItemPOJO cPurchaseOrderItemPOJO: aPOItemsToPackingSlip) {
                if(aPOItemSearch.mGetWarehouseItemName().equals(cPurchaseOrderItemPOJO.aWarehouseItemName)){
                    receivedQty += cPurchaseOrderItemPOJO.mGetReceivedQty();
                }
            }
            allReceivedQty = receivedQty +  mGetQtyReceived();
            return  allReceivedQty > orderedQty;
        }else{
            return mGetQtyReceived() > aPOItemSearch.mGetOrderedQty();
        }

    }

    /**
     * OK leaves for the packing slip list and carries the current slip; Cancel only closes the
     * dialog.
     */
    private void mShowErrorMessageOrGOToHome() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView title = new TextView(getContext());
        title.setText("Confirmation");
        title.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        builder.setMessage(R.string.msg_onclick_back_button);
        builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mGotoScannedPSFragment();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * No back flag is passed, so the generic items screen receives the default for it.
     */
    private void mGoToGenericItemsFragment(){

        Bundle bundle = new Bundle();
        bundle.putInt(NOMBRE_ITEMS_AFFICHE, aNumberItemsAffiche);
        bundle.putParcelableArrayList(LIST_PO_Revision, aPORevision);
        bundle.putParcelableArrayList(LIST_ORDER_ITEMS_TO_PS, aPOItemsToPackingSlip);

        Fragment fragment = new cReadPOGenericItemsFragment();
        fragment.setArguments(bundle);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.ps_search_fragment_container, fragment)
                .commit();

    }

    /**
     * The slip list goes with the revision, so the list screen receives the lines collected so
     * far.
     */
    private void mGotoScannedPSFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_PO_Revision, aPORevision);
        bundle.putParcelableArrayList(LIST_ORDER_ITEMS_TO_PS, aPOItemsToPackingSlip);

        Fragment fragment = new cPackingSlipListFragment();
        fragment.setArguments(bundle);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.ps_search_fragment_container, fragment)
                .commit();
    }

    /**
     * On a back step the current item is replaced by the inventory slip line at the position. For
     * example, stepping back from position 3 shows index 2. The position must therefore be below
     * that list's size.
     */
    private void mRefreshUI(View view) {
        if (aPOItemsToPackingSlip == null) {
            aMenuConfirmReciption.setEnabled(false);
        }
        if (aBBack && !aListPoInventoryItemsFromPS.isEmpty()) {
            aPOItemSearch = aListPoInventoryItemsFromPS.get(aNumberItemsAffiche);
            mRefreshPOItemInfosUI(aPOItemSearch, true, view);
            aSourceModelInfoSection.setVisibility(View.VISIBLE);
        } else if (aPOItemSearch != null) {

            mRefreshPOItemInfosUI(aPOItemSearch, false, view);
            aSourceModelInfoSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the non-generic slip lines to the field and returns that same list object, so the
     * caller and the field hold one list.
     */
    private List<cPurchaseOrderItemPOJO> mGetAllPOWithInventoryItemsFromPS(){
        if(aPOItemsToPackingSlip != null){
            for (cPurchaseOrderItemPOJO cPurchaseOrderItemPOJO : aPOItemsToPackingSlip) {
                if (!cPurchaseOrderItemPOJO.mIsGenericItem()) {
                    aListPoInventoryItemsFromPS.add(cPurchaseOrderItemPOJO);
                }
            }
        }

        return aListPoInventoryItemsFromPS;
    }

    /**
     * Text views are bound again on each call; the values come from aPOItemSearch.
     */
    private void mRefreshPOItemInfosUI(cPurchaseOrderItemPOJO poItem, boolean isBack, View view) {
        tvPOItemName = view.findViewById(R.id.tvPOItemName);
        tv_warehouse_item_name = view.findViewById(R.id.tv_warehouse_item_name);
        tv_warehouse_item_long_name = view.findViewById(R.id.tv_warehouse_item_long_name);
        tv_qty_received_hint = view.findViewById(R.id.tv_qty_recieved_wi_hint);
        tv_warehouse_name_value = view.findViewById(R.id.tv_warehouse_name_value);
        tv_qty_received_unit = view.findViewById(R.id.qty_recieved_unit);

        if (isBack) {
            mSetPOItemInfoInTextView(aPOItemSearch);
            // mSetPOItemInfoInTextView clears the quantity field, so the saved received quantity
            // must be written after it. The watcher ignores this text because aBBack is true.
            aQtyReceived.setText(aPOItemSearch.aReceivedQty + "");
            // The search field is locked on back steps so that the item shown stays the slip line.
            etSearchWI.setEnabled(false);
            if (aNumberItemsAffiche == 0) {
                bBackPOItem.setEnabled(false);
            } else {
                bBackPOItem.setEnabled(true);
            }
        } else {
            mSetPOItemInfoInTextView(aPOItemSearch);

        }

    }

    /**
     * Clearing the quantity field here fires the quantity watcher with blank text, which changes
     * nothing.
     */
    private void mSetPOItemInfoInTextView(cPurchaseOrderItemPOJO poItem) {
        tvPOItemName.setText(poItem.aName);
        tv_warehouse_item_name.setText(poItem.aWarehouseItemName);
        tv_warehouse_item_long_name.setText(poItem.aWarehouseItemLongName);
        tv_warehouse_name_value.setText(poItem.aWarehouseName);
        tv_qty_received_unit.setText(poItem.aPurchasingUnit);
        aQtyReceived.setText("");
    }

    private void mSearchWItemView(View view) {
        etSearchWI.setHint(R.string.warehouse_item_name);
        etSearchWI.setOnKeyListener(this);
        etSearchWI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including a scan result, re-runs the search; when nothing matches,
                // the previously shown item stays.
                aWItemName = etSearchWI.getText().toString();
                aPOItemSearch = mGetPOIWithWItemName(aWItemName);
                if(aPOItemSearch != null){
                    mRefreshUI(view);

                }

            }
        });
    }

    /**
     * Returns the first PO item whose warehouse item name equals the text after both are
     * lowercased, so "abc-1" finds "ABC-1"; it returns null when none match. Every item must have
     * a non-null warehouse item name.
     */
    private cPurchaseOrderItemPOJO mGetPOIWithWItemName(String wItemName) {
        for (cPurchaseOrderItemPOJO cPurchaseOrderItem : aPOItems) {
            String name = cPurchaseOrderItem.mGetWarehouseItemName().toLowerCase();
            String searchName = wItemName.toLowerCase();
            if (name.equals(searchName) || name == searchName) {
                return cPurchaseOrderItem;
            }
        }
        return null;
    }

    /**
     * Returning false lets every key event continue to the default handling of the search field.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * The new screen is opened at position minus one in back mode and takes its item from the
     * inventory slip list at that index.
     */
    private void mClickButtonBackItemButton() {
        if (!aQtyReceived.getText().toString().trim().isEmpty()) {
            aPOItemSearch = aListPoInventoryItemsFromPS.get(aNumberItemsAffiche - 1);
        }
        mGoToReadItem(aNumberItemsAffiche - 1, true);

    }

    private void mClickMenuBackItemButton() {

        if(aQtyReceived.getText().toString().trim().isEmpty()){
            aPOItemSearch = mGetPreviousScannedPoItem();
        }
        mGoToReadItem(aNumberItemsAffiche - 1, true);

    }

    /**
     * Works on a reversed copy, so it returns the most recently added non-generic slip line, or
     * null if there is none. The slip list must not be null.
     */
    private cPurchaseOrderItemPOJO mGetPreviousScannedPoItem() {

        List<cPurchaseOrderItemPOJO> list = new ArrayList<>();
        list.addAll(aPOItemsToPackingSlip);
        Collections.reverse(list);

        for (cPurchaseOrderItemPOJO cPurchasingItems: list) {
            if(!cPurchasingItems.mIsGenericItem()){
                return cPurchasingItems;
            }
        }
        return null;
    }

    /**
     * A blank quantity only shows a toast and keeps the user on this item.
     */
    private void mClickReadNextItem() {
        aSourceModelInfoSection.setVisibility(aPOItemsToPackingSlip == null ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(aQtyReceived.getText().toString().trim())) {
            Toast.makeText(
                    getContext(),
                    R.string.toast_empty_qt,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // On a back screen the quantity is applied to the latest inventory slip line, not to the
        // line at the position.
        if(aBBack){
            aPOItemSearch = this.mGetPreviousScannedPoItem();
        }

        // The argument is aPOItemSearch itself, so the copied fields stay the same and the effect
        // is to set the received quantity from the field.
        mSetQtyReceived(aPOItemSearch);
        mAddPOItemToPackingSlip(aPOItemSearch);
        mGoToReadItem(aNumberItemsAffiche + 1, false);


    }

    /**
     * contains and indexOf use the equals of cPurchaseOrderItemPOJO. A matching line is replaced
     * at its own index, so the slip order is kept; a new line goes to the end.
     */
    private void mAddPOItemToPackingSlip(cPurchaseOrderItemPOJO poItem) {
        if (aPOItemsToPackingSlip == null) {
            aPOItemsToPackingSlip = new ArrayList<>();
        }
        if (aPOItemsToPackingSlip.contains(poItem)) {
            int index = aPOItemsToPackingSlip.indexOf(poItem);
            aPOItemsToPackingSlip.set(index,poItem);
        } else {
            aPOItemsToPackingSlip.add(poItem);
        }
    }

    /**
     * Copies the order and warehouse fields from aPOItemSearch onto poItem. The received quantity
     * comes from aPOItemSearch on back steps, and a non-blank typed value then overrides it.
     */
    private cPurchaseOrderItemPOJO mSetQtyReceived(cPurchaseOrderItemPOJO poItem){
        poItem.mSetADOID(aPOItemSearch.mGetADOID());
        poItem.mSetOrderedQty(aPOItemSearch.mGetOrderedQty());
        poItem.mSetName(aPOItemSearch.mGetName());
        poItem.mSetWarehouseItemADOID(aPOItemSearch.mGetWarehouseItemADOID());
        poItem.mSetPurchasingUnit(aPOItemSearch.mGetPurchasingUnit());
        poItem.mSetWarehouseItemName(aPOItemSearch.mGetWarehouseItemName());
        poItem.mSetWarehouseItemDescription(aPOItemSearch.mGetWarehouseItemDescription());
        poItem.mSetWarehouseItemLongName(aPOItemSearch.mGetWarehouseItemLongName());
        poItem.mSetWarehouseName(aPOItemSearch.mGetWarehouseName());
        poItem.mSetLifeCycleStatusName(aPOItemSearch.mGetLifeCycleStatusName());
        if (aBBack) {
            poItem.mSetReceivedQty(aPOItemSearch.mGetReceivedQty());
        }
        if (!TextUtils.isEmpty(aQtyReceived.getText().toString().trim())) {
            poItem.mSetReceivedQty(mGetQtyReceived());
        }

        return poItem;
    }

    private void mGetInfoFromPreviousRead() {

        // Missing keys leave the lists null, the position 0 and the back flag false.
        if (getArguments() != null) {
            aPORevision = getArguments().getParcelableArrayList(LIST_PO_Revision);
            aNumberItemsAffiche = getArguments().getInt(NOMBRE_ITEMS_AFFICHE, 0);
            aPOItemsToPackingSlip = getArguments().getParcelableArrayList(LIST_ORDER_ITEMS_TO_PS);
            aBBack = getArguments().getBoolean(BACK_ITEM, false);
        }
    }

    /**
     * No addToBackStack is used, so the system back button does not return to the replaced screen;
     * moving between items is done only by these transactions.
     */
    private void mGoToReadItem(int poItemPosition, boolean bBackItem) {
        Bundle bundle = new Bundle();
        bundle.putInt(NOMBRE_ITEMS_AFFICHE, poItemPosition);
        bundle.putParcelableArrayList(LIST_PO_Revision, aPORevision);
        bundle.putParcelableArrayList(LIST_ORDER_ITEMS_TO_PS, aPOItemsToPackingSlip);
        bundle.putBoolean(BACK_ITEM, bBackItem);

        Fragment fragment = new cReadPOItemFragment();
        fragment.setArguments(bundle);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.ps_search_fragment_container, fragment)
                .commit();

    }

    public void mGetScannerBarCode() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored preference chooses the scanner; any value other than the ZBar marker opens
        // the vision capture activity with autofocus and autocapture.
        String camere = sharedPref.getString(CAMERA_LIST, Z_BARCODE_VALUE);

        if (camere.equals(Z_BARCODE_VALUE)) {
            Intent intent = new Intent(getActivity(), FullScannerActivity.class);
            startActivityForResult(intent, AbsBarcodeTextFragment.RC_ZBAR_SCANNER);
        } else {
            Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("AutoCapture", true);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
        }

    }

    /**
     * The scanned name goes into the warehouse item field, whose watcher searches it as typed text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_BARCODE_CAPTURE && requestCode != AbsBarcodeTextFragment.RC_ZBAR_SCANNER) {
            return;
        }
        // The two scanners report success with different codes, so the expected code depends on
        // which request is returning.
        int success = (requestCode == RC_BARCODE_CAPTURE) ? CommonStatusCodes.SUCCESS : Activity.RESULT_OK;
        if (resultCode != success) {
            Toast.makeText(getContext(), R.string.barcode_error, Toast.LENGTH_SHORT).show();
        } else if (data == null) {
            Toast.makeText(getContext(), R.string.barcode_cancelled, Toast.LENGTH_SHORT).show();
        } else if (requestCode == RC_BARCODE_CAPTURE) {
            Barcode barcode = data.getParcelableExtra(BarcodeCaptureActivity.EXTRA_BARCODE);
            // Setting the text fires the search watcher, which selects the matching item.
            etSearchWI.setText(barcode.displayValue);
        } else {
            etSearchWI.setText(data.getStringExtra(FullScannerActivity.EXTRA_BARCODE));
        }
    }

    private void mResetWarehouseItemName() {
        etSearchWI.setText("");
        // Clearing the text also fires the search watcher; the item section is hidden and the user
        // is asked to pick an item.
        aSourceModelInfoSection.setVisibility(View.GONE);

        Toast.makeText(
                getContext(),
                R.string.toast_select_wi,
                Toast.LENGTH_SHORT
        ).show();
    }


    /**
     * Nothing happens here; PackingSlipTask is run with the parent fragment as its TaskFragment.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

    }


    private void mClickFinishButton() {
        // The quantity is stored and merged only when the field is non-blank; the confirmation
        // dialog is shown in either case.
        if (!TextUtils.isEmpty(aQtyReceived.getText().toString().trim())) {

            Double receivedQty = 0.00;
            receivedQty = mGetQtyReceived();
            if (aBBack) {
                // On a back step the line is taken from the full slip list at the position index.
                aPOItemSearch = aPOItemsToPackingSlip.get(aNumberItemsAffiche);
            }
            aPOItemSearch.mSetReceivedQty(receivedQty);
            if (aPOItemsToPackingSlip == null) {
                aPOItemsToPackingSlip = new ArrayList<>();
            }
            mCreatePS(aBBack);
        }

        adapterPOItem = new POItemsListAdapter(getContext(), aPOItemsToPackingSlip);
        mShowPSlistItem();
    }

    /**
     * Does nothing when there is no current item; otherwise it refreshes the item's fields and
     * quantity and merges the item into the slip.
     */
    private void mCreatePS(boolean isBack) {
        if (isBack) {
            aPOItemSearch = aPOItemsToPackingSlip.get(aNumberItemsAffiche);
        }

        if(aPOItemSearch == null){
            return;
        }

        aPOItemSearch = mSetQtyReceived(aPOItemSearch);

        mAddPOItemToPackingSlip(aPOItemSearch);
    }

    private void mShowPSlistItem(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView title = new TextView(getContext());
        title.setText("Confirmation");
        title.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        // Tapping a row in the listed slip lines does nothing; only the buttons act.
        builder.setAdapter(
                adapterPOItem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
        builder.setPositiveButton(R.string.create_ps, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The slip lines become the revision's items before grouping, because grouping
                // reads them back from the revision.
                aPORevision.get(0).setaPOItems(aPOItemsToPackingSlip);

                mGroupByWItemADOID(aPORevision.get(0));
                PackingSlipTask packingSlipTask = new PackingSlipTask(getContext(), aPORevision.get(0));
                // The parent fragment must be a TaskFragment for this cast; the task runs with no
                // string parameters.
                new AsyncTaskManager(getContext(), (TaskFragment) getParentFragment()).executeTask(packingSlipTask, new String[0]);

                Toast.makeText(
                        getContext(),
                        R.string.ps_confirmation_msg,
                        Toast.LENGTH_LONG
                ).show();

                mGotoScannedPSFragment();


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*
        Grouper les items ayants le même aWarehouseItemADOID en additionnant les différents
        Items de même aWarehouseItemADOID
     */

    private void mGroupByWItemADOID(cPurchaseOrderRevisionPOJO aPORevision) {

        ArrayList<cPurchaseOrderItemPOJO> list = aPORevision.mGetPOItems();
        ArrayList<cPurchaseOrderItemPOJO> aGroupList = new ArrayList<>();

        // LinkedHashMap keeps the groups in the order each key is first seen. The key is the
        // warehouse item ADOID, or the warehouse item name when the ADOID is null.
        Map<String, List<cPurchaseOrderItemPOJO>> aGrouperItems = new LinkedHashMap<>();
        for (cPurchaseOrderItemPOJO item : list) {
            String groupKey = item.mGetWarehouseItemADOID();
            String wName = item.mGetWarehouseItemName();
            if (aGrouperItems.containsKey(groupKey)) {
                aGrouperItems.get(groupKey).add(item);
            } else if(groupKey == null && aGrouperItems.containsKey(wName)){
                aGrouperItems.get(wName).add(item);
            }
            else {
                List<cPurchaseOrderItemPOJO> itemlist = new ArrayList<>();
                itemlist.add(item);
                if(groupKey != null){
                    aGrouperItems.put(groupKey, itemlist);
                }else{
                    aGrouperItems.put(wName, itemlist);
                }

            }
        }

        cPurchaseOrderItemPOJO item = null;
        for (Map.Entry entry : aGrouperItems.entrySet()) {
            String key = (String) entry.getKey();
            double receivedQty = 0.00;

            if (!aGrouperItems.containsKey(key)) continue;
            List<cPurchaseOrderItemPOJO> listItems = (List<cPurchaseOrderItemPOJO>) entry.getValue();

            // The last line of each group is kept and gets the group total, and the other lines
            // are dropped. For example, two lines with ADOID "7" received 2 and 3 become one line
            // with 5. DoubleStream.of of a single value sums to that value.
            for (cPurchaseOrderItemPOJO data : listItems) {
                item = data;
                receivedQty += DoubleStream.of(item.mGetReceivedQty()).sum();
            }
            item.mSetReceivedQty(receivedQty);
            aGroupList.add(item);
        }
        // The revision keeps only the grouped lines, and PackingSlipTask is built from it.
        aPORevision.setaPOItems(aGroupList);

    }

    /**
     * Back stays disabled at position 0 whatever the value. The menu items change only after the
     * menu has been captured in onPrepareOptionsMenu.
     */
    private void mSetEnabledButton(boolean value){

        if(aNumberItemsAffiche == 0){
            bBackPOItem.setEnabled(false);
        }else{
            bBackPOItem.setEnabled(value);
        }
        bNextPurchaseOrderItem.setEnabled(value);
        Menu menu = mGetReceptionMenu();
      if(menu != null){
            if(aNumberItemsAffiche == 0 ){
                menu.findItem(R.id.b_previous_warehouse_items).setEnabled(false);
            }else{
                menu.findItem(R.id.b_previous_warehouse_items).setEnabled(value);
            }
            menu.findItem(R.id.b_Create_ps).setEnabled(value);
          menu.findItem(R.id.b_next_to_generic_items).setEnabled(value);

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is kept so that the quantity watcher can enable or disable items after the menu
        // is built.
        mMenu = menu;
        super.onPrepareOptionsMenu(menu);
    }

    public Menu mGetReceptionMenu(){
        return mMenu;
    }

    /**
     * Nothing extra is saved; the state is rebuilt from the fragment arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
