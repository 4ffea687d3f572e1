/*
 * Shows the generic items of a purchase order revision in a list where received quantities are
 * entered, then feeds the chosen items into a packing slip. Arguments supply the revision list,
 * the items already headed for the packing slip and a display count; onCreateView keeps the first
 * revision's generic items, copies earlier received quantities onto them by warehouse item name,
 * and binds them to cGenericItemAdapter. Both menu actions read the entered quantities back from
 * the ListView, stop with an error dialog when any exceeds the ordered quantity, and merge the
 * items in scan order into aPOItemsToPackingSlip. Going back leads to the inventory item screen or
 * to the packing slip list; Create, when items are chosen, lists them in a dialog whose button
 * groups them, starts PackingSlipTask and returns to the packing slip list. Only element 0 of
 * aPORevision is used, and the revision and the packing-slip list travel on in the arguments of
 * the next fragment.
 */
package com.welrenix.mes.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.mes.R;
import com.welrenix.mes.adapters.POItemsListAdapter;
import com.welrenix.mes.adapters.cGenericItemAdapter;
import com.welrenix.mes.asynctasks.AsyncTaskManager;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.model.cPurchaseOrderItemPOJO;
import com.welrenix.mes.model.cPurchaseOrderRevisionPOJO;
import com.welrenix.mes.tasks.PackingSlipTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

public class cReadPOGenericItemsFragment extends TaskFragment {

    private ListView aGenericItemsListView;
    /**
     * Filled from the arguments; stays null when there are none.
     */
    private ArrayList<cPurchaseOrderRevisionPOJO> aPORevision;
    /**
     * Items of the first revision; also the list whose indexes number the lines in the quantity
     * error dialog.
     */
    private ArrayList<cPurchaseOrderItemPOJO> aPOItems = new ArrayList<>();
    /**
     * Grows across screens and is passed to the next fragment under LIST_ORDER_ITEMS_TO_PS, so
     * earlier choices survive navigation.
     */
    private ArrayList<cPurchaseOrderItemPOJO> aPOItemsToPackingSlip = new ArrayList<>();
    private MenuItem aMenuGenericItems, aMenuCreatePS, aMenuInventoryItems;
    private POItemsListAdapter adapterPOItem;
    /**
     * Rows of the list view; scanned positions from mGetScannedPosition are indexes into this
     * list.
     */
    public ArrayList<cPurchaseOrderItemPOJO> aAllPOItemGeneric = new ArrayList<>();
    /**
     * Not used on this screen; carried unchanged to the inventory item screen, 0 when absent.
     */
    private int aNumberItemsAffiche;
    /**
     * The navigation methods below write under the same keys this fragment reads, so a round trip
     * keeps the data.
     */
    private static final String LIST_PO_Revision = "LIST_PO_Revision";
    private static final String LIST_ORDER_ITEMS_TO_PS = "LIST_ORDER_ITEMS_TO_PS";
    public static final String NOMBRE_ITEMS_AFFICHE = "NOMBRE_ITEMS_AFFICHE";
    private cGenericItemAdapter aGenericItemAdapterAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedState) {

        if (savedState == null) {
            mGetInfoFromWarehouseItemsReadView();
        }
        View lView = inflater.inflate(R.layout.read_po_generic_item_fragment, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(" (" + aPORevision.get(0).name + ")");
        setHasOptionsMenu(true);
        // The method appends to aAllPOItemGeneric and returns that same list, so the field and the
        // adapter share one list.
        aAllPOItemGeneric = mGetPoItemWithGenericItem();
        aGenericItemsListView = (ListView) lView.findViewById(R.id.list_po_generic_items);
        // Lets focusable views inside the rows take focus, so quantities can be typed into a row.
        aGenericItemsListView.setItemsCanFocus(true);
        aGenericItemAdapterAdapter = new cGenericItemAdapter(getContext(), aAllPOItemGeneric);
        aGenericItemsListView.setAdapter(aGenericItemAdapterAdapter);
        return lView;
    }

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onPrepareOptionsMenu(Menu pMenu) {
        aMenuGenericItems = pMenu.findItem(R.id.b_next_to_generic_items);
        aMenuCreatePS = pMenu.findItem(R.id.b_Create_ps);
        aMenuInventoryItems = pMenu.findItem(R.id.b_previous_warehouse_items);
        // This screen is already the generic item step, so its forward button is hidden.
        aMenuGenericItems.setVisible(false);
        aMenuCreatePS.setVisible(true);
        aMenuInventoryItems.setVisible(true);
        aMenuInventoryItems.setTitle(R.string.item_inventaire_value);
        // When the PO has generic items but no inventory items, the back button is retitled to
        // return to the PO item list, matching mClickPreviousItemMenu, which then skips the
        // inventory screen.
        if (aPORevision.get(0).mIsPOIWithGenericItem() && !aPORevision.get(0).mIsPOIWithInventoryItem()) {
            aMenuInventoryItems.setTitle(R.string.b_back_poitem);
            aMenuInventoryItems.setEnabled(true);
        }

        super.onPrepareOptionsMenu(pMenu);
    }

    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater inflater) {
        // Inflate a menu to be displayed in the toolbar
        inflater.inflate(R.menu.menu_create_packing_slip, pMenu);
        super.onCreateOptionsMenu(pMenu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.b_Create_ps:
                mClickCreatePSMenu();
                return true;
            case R.id.b_previous_warehouse_items:
                mClickPreviousItemMenu();
                return true;
            // The home button is consumed with no action.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Empty: mCreatePS gives the parent fragment, not this one, to AsyncTaskManager.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> pTask) {

    }

    /**
     * Unlike mClickCreatePSMenu this also runs with no entered items; both the error map and the
     * sorted list are then empty, so nothing is merged and only navigation happens.
     */
    private void mClickPreviousItemMenu() {
        ArrayList<cPurchaseOrderItemPOJO> lGenericItems = mGetGenericItemsValuesFromListView();
        HashMap<String, Integer> lGenericItemsWithQtyReceivedSupOfQtyOrdered = mGetGenericItemWithQtyReceivedSupOfQtyOrdered(lGenericItems);
        if (!lGenericItemsWithQtyReceivedSupOfQtyOrdered.isEmpty()) {
            mShowQtySupErrorMsg(lGenericItemsWithQtyReceivedSupOfQtyOrdered);
        } else {
            mGetGenericItemsInfos(mSortGenericItemsWithSelectedOrder(lGenericItems));
            if (aPORevision.get(0).mIsPOIWithGenericItem() && !aPORevision.get(0).mIsPOIWithInventoryItem()) {
                // Items are already chosen, so a confirmation dialog comes first; its OK button
                // goes to the packing slip list with those items.
                if (!aPOItemsToPackingSlip.isEmpty()) {
                    mShowErrorMessageOrGOToHome();
                } else {
                    mGotoCreatePSHome();
                }
            } else {
                mGoToInventoryItems();
            }
        }
    }

    private void mClickCreatePSMenu() {
        // With no entered quantities the action does nothing and shows no message.
        List<cPurchaseOrderItemPOJO> lGenericItems = mGetGenericItemsValuesFromListView();
        if (!lGenericItems.isEmpty()) {
            HashMap<String, Integer> lGenericItemsWithQtyReceivedSupOfQtyOrdered = mGetGenericItemWithQtyReceivedSupOfQtyOrdered(lGenericItems);
            if (!lGenericItemsWithQtyReceivedSupOfQtyOrdered.isEmpty()) {
                mShowQtySupErrorMsg(lGenericItemsWithQtyReceivedSupOfQtyOrdered);
            } else {

                mGetGenericItemsInfos(mSortGenericItemsWithSelectedOrder(lGenericItems));
                mShowScannedPOItems();

            }
        }
    }

    /**
     * Rebuilds the selection in scan order from the position list of the first given item only;
     * the returned objects come from aAllPOItemGeneric, not from the given list. Example:
     * positions [2, 0, 2] become [2, 0], since distinct keeps the first occurrence, giving rows 2
     * then 0. Below API 24, with an empty list or with null positions, the result is empty and the
     * caller merges nothing.
     */
    private List<cPurchaseOrderItemPOJO> mSortGenericItemsWithSelectedOrder(List<cPurchaseOrderItemPOJO> pGenericItems) {
        List<cPurchaseOrderItemPOJO> SelectedGenericItems = new ArrayList<>();
        if (!pGenericItems.isEmpty()) {
            List<Integer> lscannedPosition = pGenericItems.get(0).mGetScannedPosition();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if (lscannedPosition != null) {
                    List<Integer> Position = lscannedPosition.stream().distinct().collect(Collectors.toList());
                    for (Integer lPostion : Position) {

                        // A position outside aAllPOItemGeneric makes get throw.
                        SelectedGenericItems.add(aAllPOItemGeneric.get(lPostion));

                    }
                }

            }
        }
        return SelectedGenericItems;
    }

    private void mGetInfoFromWarehouseItemsReadView() {
        if (getArguments() != null) {
            aPORevision = getArguments().getParcelableArrayList(LIST_PO_Revision);
            // A missing packing-slip list is replaced by an empty one below, so later contains and
            // isEmpty calls have a list to work on.
            aPOItemsToPackingSlip = getArguments().getParcelableArrayList(LIST_ORDER_ITEMS_TO_PS);
            aNumberItemsAffiche = getArguments().getInt(NOMBRE_ITEMS_AFFICHE, 0);
            if (aPOItemsToPackingSlip == null) {
                aPOItemsToPackingSlip = new ArrayList<>();
            }
            aPOItems = aPORevision.get(0).mGetPOItems();

        }
    }

    /**
     * Keeps only the generic items of aPOItems, then restores quantities entered on an earlier
     * visit: each item already headed for the packing slip copies its received quantity to every
     * generic item with the same warehouse item name. When two such items share a name, the later
     * one in aPOItemsToPackingSlip wins.
     */
    private ArrayList<cPurchaseOrderItemPOJO> mGetPoItemWithGenericItem() {
        for (cPurchaseOrderItemPOJO lPurchaseOrderItem : aPOItems) {
            if (lPurchaseOrderItem.mIsGenericItem()) {
                aAllPOItemGeneric.add(lPurchaseOrderItem);
            }
        }
        if (!aPOItemsToPackingSlip.isEmpty()) {
            for (cPurchaseOrderItemPOJO lPurchaseOrderItemToMap : aPOItemsToPackingSlip) {
                for (cPurchaseOrderItemPOJO lPurchaseOrderItem : aAllPOItemGeneric) {
                    if (lPurchaseOrderItemToMap.mGetWarehouseItemName().equals(lPurchaseOrderItem.mGetWarehouseItemName())) {
                        lPurchaseOrderItem.mSetReceivedQty(lPurchaseOrderItemToMap.mGetReceivedQty());
                    }
                }
            }
        }
        return aAllPOItemGeneric;
    }

    /**
     * Walks every adapter row, not only the visible ones, and returns rows with an entered
     * quantity that are not yet in the packing-slip list; contains relies on the item's equals.
     */
    public ArrayList<cPurchaseOrderItemPOJO> mGetGenericItemsValuesFromListView() {
        ArrayList<cPurchaseOrderItemPOJO> lSelectedGenericItems = new ArrayList<>();
        for (int lCountListView = 0; lCountListView < aGenericItemsListView.getCount(); lCountListView++) {
            cPurchaseOrderItemPOJO lGenericItemsSelected = (cPurchaseOrderItemPOJO) (aGenericItemsListView.getItemAtPosition(lCountListView));
            // A null received quantity means nothing was entered for that row; skipping those rows
            // keeps the unboxing in the quantity check from failing.
            if (lGenericItemsSelected.mGetReceivedQty() != null && !aPOItemsToPackingSlip.contains(lGenericItemsSelected)) {
                lSelectedGenericItems.add(lGenericItemsSelected);
            }
        }
        return lSelectedGenericItems;
    }

    private void mShowScannedPOItems() {
        // Built before the checks but used only by mShowPSlistItem.
        adapterPOItem = new POItemsListAdapter(getContext(), aPOItemsToPackingSlip);
        // Order of checks: a revision with no items and no chosen items gives a toast, nothing
        // chosen gives the nothing-scanned dialog, otherwise the chosen items are listed for
        // confirmation.
        if (aPORevision.get(0).mGetPOItems().isEmpty() && aPOItemsToPackingSlip.isEmpty()) {
            Toast.makeText(getContext(), R.string.ps_empty_to_create, Toast.LENGTH_LONG).show();
        } else {
            if (aPOItemsToPackingSlip.isEmpty()) {
                mShowNothingScannedMsg();
            } else {
                mShowPSlistItem();
            }
        }
    }

    /**
     * Merges the given items into the packing-slip list in their order: an item not yet present,
     * by equals, is appended, and one already present is replaced at its index by the new object.
     */
    private void mGetGenericItemsInfos(List<cPurchaseOrderItemPOJO> pGenericItems) {
        if (aPOItemsToPackingSlip == null) {
            aPOItemsToPackingSlip = new ArrayList<>();
        }
        List<cPurchaseOrderItemPOJO> lVerifyPOIToScan = new ArrayList<>();
        lVerifyPOIToScan.addAll(aPOItemsToPackingSlip);
        for (cPurchaseOrderItemPOJO lPurchaseOrderItem : pGenericItems) {
            // The snapshot records whether the list was empty on entry; in that case the item is
            // appended here, then found by contains and set onto its own index, so it still
            // appears once.
            if (lVerifyPOIToScan.isEmpty()) {
                aPOItemsToPackingSlip.add(lPurchaseOrderItem);
            }
            if (!aPOItemsToPackingSlip.contains(lPurchaseOrderItem)) {
                aPOItemsToPackingSlip.add(lPurchaseOrderItem);
            } else {
                int index = aPOItemsToPackingSlip.indexOf(lPurchaseOrderItem);
                aPOItemsToPackingSlip.set(index, lPurchaseOrderItem);

            }
        }
    }

    /**
     * Cancel only closes the dialog and leaves the user on this screen; OK goes to the packing
     * slip list.
     */
    private void mShowNothingScannedMsg() {
        // set alert dialog yes or no button
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView tvAlertDialogs = new TextView(getContext());
        tvAlertDialogs.setText("Information");
        tvAlertDialogs.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        tvAlertDialogs.setPadding(10, 10, 10, 10);
        tvAlertDialogs.setGravity(Gravity.CENTER);
        tvAlertDialogs.setTextColor(Color.WHITE);
        tvAlertDialogs.setTextSize(20);
        builder.setCustomTitle(tvAlertDialogs);
        builder.setMessage(R.string.msg_nothing_scaned);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mGotoCreatePSHome();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Shown when leaving an only-generic PO with items chosen; OK goes to the packing slip list
     * carrying them, Cancel stays here.
     */
    private void mShowErrorMessageOrGOToHome() {
        // set alert dialog yes or no button
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView tvAlertDialogs = new TextView(getContext());
        tvAlertDialogs.setText("Confirmation");
        tvAlertDialogs.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        tvAlertDialogs.setPadding(10, 10, 10, 10);
        tvAlertDialogs.setGravity(Gravity.CENTER);
        tvAlertDialogs.setTextColor(Color.WHITE);
        tvAlertDialogs.setTextSize(20);
        builder.setCustomTitle(tvAlertDialogs);
        builder.setMessage(R.string.msg_onclick_back_button);
        builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                mGotoCreatePSHome();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    private void mShowPSlistItem() {
        // set alert dialog yes or no button
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView tvAlertDialogs = new TextView(getContext());
        tvAlertDialogs.setText("Confirmation");
        tvAlertDialogs.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        tvAlertDialogs.setPadding(10, 10, 10, 10);
        tvAlertDialogs.setGravity(Gravity.CENTER);
        tvAlertDialogs.setTextColor(Color.WHITE);
        tvAlertDialogs.setTextSize(20);
        builder.setCustomTitle(tvAlertDialogs);
        // Lists the chosen items through adapterPOItem; tapping a row does nothing.
        builder.setAdapter(adapterPOItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton(R.string.create_ps, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // mCreatePS runs first so the revision already holds the grouped items when
                // mGotoCreatePSHome puts it into the bundle.
                mCreatePS();
                mGotoCreatePSHome();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    /**
     * Replaces the first revision's items with the chosen list, groups them on API 24 and up
     * (ungrouped below), then runs PackingSlipTask. The parent fragment must be a TaskFragment or
     * the cast fails, and the toast appears as soon as the task starts, not when it ends.
     */
    private void mCreatePS() {
        aPORevision.get(0).setaPOItems(aPOItemsToPackingSlip);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mGroupByWItemADOID(aPORevision.get(0));
        }
        new AsyncTaskManager(getContext(), (TaskFragment) getParentFragment()).executeTask(new PackingSlipTask(getContext(), aPORevision.get(0)));
        Toast.makeText(getContext(), R.string.ps_confirmation_msg, Toast.LENGTH_LONG).show();
    }

    private void mShowQtySupErrorMsg(HashMap<String, Integer> pGenericItemWithQtyReceivedSupOfQtyOrdered) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView tvAlertDialogs = new TextView(getContext());
        tvAlertDialogs.setText(R.string.check_qty_received_title);
        tvAlertDialogs.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        tvAlertDialogs.setPadding(10, 10, 10, 10);
        tvAlertDialogs.setGravity(Gravity.CENTER);
        tvAlertDialogs.setTextColor(Color.WHITE);
        tvAlertDialogs.setTextSize(20);
        builder.setCustomTitle(tvAlertDialogs);
        // Builds one HTML list entry per item, in HashMap order, which is unspecified.
        String lItemsNameList = "";
        for (Map.Entry<String, Integer> lGnericItemName : pGenericItemWithQtyReceivedSupOfQtyOrdered.entrySet()) {
            // Adds 1 to the zero-based index, so an item at index 2 named Bolt shows as "3 :
            // Bolt"; an item missing from aPOItems has index -1 and shows as 0.
            lItemsNameList = lItemsNameList + "<li>" + (lGnericItemName.getValue() + 1) + " : " + lGnericItemName.getKey() + "</li>";
        }
        builder.setMessage(Html.fromHtml("<center>" + getContext().getString(R.string.check_qty_received_msg) + " <br><br>" + lItemsNameList + "</center>"));
        builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Maps the warehouse item name of each item whose received quantity exceeds its ordered one to
     * that item's index in aPOItems. Example: received 5 against 3 ordered is reported, 3 against
     * 3 is not. Two items with the same name keep one entry, the later index. Received quantities
     * must be non-null because they are unboxed in the comparison.
     */
    private HashMap<String, Integer> mGetGenericItemWithQtyReceivedSupOfQtyOrdered
            (List<cPurchaseOrderItemPOJO> pGenericItems) {
        HashMap<String, Integer> lGenericItemsError = new HashMap<>();
        for (cPurchaseOrderItemPOJO lPurchaseOrderIem : pGenericItems) {
            if (lPurchaseOrderIem.mGetReceivedQty() > lPurchaseOrderIem.mGetOrderedQty()) {
                lGenericItemsError.put(lPurchaseOrderIem.mGetWarehouseItemName(), aPOItems.indexOf(lPurchaseOrderIem));
            }
        }

        return lGenericItemsError;
    }

    /**
     * Collapses items sharing a warehouse item ADOID, or the name when the ADOID is null, into one
     * item per group, in first-seen order thanks to the LinkedHashMap. Example: A (id X, 2), B (id
     * X, 3) and C (no id, name Glue, 1) become B with 5 and C with 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void mGroupByWItemADOID(cPurchaseOrderRevisionPOJO pPurchaseOrderRevisionPOJO) {
        ArrayList<cPurchaseOrderItemPOJO> pPOItems = pPurchaseOrderRevisionPOJO.mGetPOItems();
        ArrayList<cPurchaseOrderItemPOJO> pPOIToReturn = new ArrayList<>();
        cPurchaseOrderItemPOJO lItem = null;
        Map<String,List<cPurchaseOrderItemPOJO>> lCatalogItems =  new LinkedHashMap<>();
        for (cPurchaseOrderItemPOJO lPurchaseOrderItem : pPOItems) {
            String lCatalogNumber = lPurchaseOrderItem.mGetWarehouseItemADOID();
            String lCatalogName = lPurchaseOrderItem.mGetWarehouseItemName();
            if (lCatalogItems.containsKey(lCatalogNumber)) {
                lCatalogItems.get(lCatalogNumber).add(lPurchaseOrderItem);
            } else if(lCatalogNumber == null && lCatalogItems.containsKey(lCatalogName)){
                lCatalogItems.get(lCatalogName).add(lPurchaseOrderItem);
            }else{
                List<cPurchaseOrderItemPOJO> lCataItem = new ArrayList<>();
                lCataItem.add(lPurchaseOrderItem);
                if (lCatalogNumber != null) {
                    lCatalogItems.put(lCatalogNumber, lCataItem);
                } else {
                    lCatalogItems.put(lCatalogName,lCataItem);
                }
            }
        }

        for (Map.Entry<String,List<cPurchaseOrderItemPOJO>> entry : lCatalogItems.entrySet()) {
            String catalogName = entry.getKey();
            double ldoubleQty = 0.0;
            if (lCatalogItems.containsKey(catalogName)) {
                for (cPurchaseOrderItemPOJO catlogItem : entry.getValue()) {
                    lItem = catlogItem;
                    // DoubleStream.of on one value sums to that value, so this adds each received
                    // quantity; the quantity is unboxed and must be non-null.
                    ldoubleQty = ldoubleQty + DoubleStream.of(catlogItem.mGetReceivedQty()).sum();
                }
                // The last item of each group is kept and carries the group total; the other items
                // of that group are dropped from the result.
                lItem.mSetReceivedQty(ldoubleQty);
                pPOIToReturn.add(lItem);
            }
        }

        // Writes back to aPORevision's first element, the same object mCreatePS passes in.
        aPORevision.get(0).setaPOItems(pPOIToReturn);
    }

    private void mGotoCreatePSHome() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_PO_Revision, aPORevision);
        bundle.putParcelableArrayList(LIST_ORDER_ITEMS_TO_PS, aPOItemsToPackingSlip);
        cPackingSlipListFragment fragment = new cPackingSlipListFragment();
        fragment.setArguments(bundle);
        // No back stack entry is added, so the back key does not return to this screen.
        getFragmentManager().beginTransaction()
                .replace(R.id.ps_search_fragment_container, fragment)
                .commit();
    }

    /**
     * Passes the display count along with the revision and the packing-slip list, so the inventory
     * screen gets the same three arguments this fragment read.
     */
    private void mGoToInventoryItems() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_PO_Revision, aPORevision);
        bundle.putParcelableArrayList(LIST_ORDER_ITEMS_TO_PS, aPOItemsToPackingSlip);
        bundle.putInt(NOMBRE_ITEMS_AFFICHE, aNumberItemsAffiche);
        cReadPOItemFragment fragment = new cReadPOItemFragment();
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.ps_search_fragment_container, fragment)
                .commit();
    }
}
