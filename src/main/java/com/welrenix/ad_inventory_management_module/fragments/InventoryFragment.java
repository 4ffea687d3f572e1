/*
 * Runs an inventory lookup screen. A barcode or autocomplete child fragment collects typed or
 * scanned text, and asynchronous tasks started through mTaskManager turn that text into inventory
 * items. Pressing Enter starts both an autocomplete task and a search task, while picking a
 * suggestion starts only the search. onTaskComplete routes each finished task. Suggestions refill
 * the adapter, search results are narrowed to exact name matches before a detail task runs, and
 * detail results put a WarehouseItemFragment into the edit container. When nothing is found, a
 * WarehouseLabelFragment goes there instead. If several items share the searched name, a chooser
 * dialog returns the picked id through onActivityResult.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.adapters.WarehouseItemAutoCompleteAdapter;
import com.welrenix.ad_inventory_management_module.dialog.DialogItem;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.ad_inventory_management_module.task.InventoryItemAutocompleteTask;
import com.welrenix.ad_inventory_management_module.task.InventoryItemSearchingTask;
import com.welrenix.ad_inventory_management_module.task.InventoryItemTask;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

public class InventoryFragment extends TaskFragment implements AdapterView.OnItemClickListener
{

    /**
     * Extra key that onActivityResult reads from the chooser dialog's result intent to get the
     * picked item id.
     */
    public static final String ITEM_ID = "ITEM_ID";
    private WarehouseItemAutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * Bundle key under which mInventoryItems is saved and restored across recreation.
     */
    private static final String INVENTORY_ITEMS = "INVENTORY_ITEMS";
    private static final String WAREHOUSE_ITEM_FRAGMENT = "WAREHOUSE_ITEM_FRAGMENT";
    private BarcodeAutoCompleteTextFragement mQuickSearchFragment;
    private ArrayList<InventoryItem> mInventoryItems;
    /**
     * Target request code given to the chooser dialog; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int REQUEST_ITEM_ID = 1;
    /**
     * Last text read from the quick search field when Enter was pressed.
     */
    String lInventoryNameScanned = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion searches on its toString text directly and skips the autocomplete
        // task.
        executeInventorySearchingTask(parent.getItemAtPosition(position).toString());
    }
    public void mLog(String msg) {
        System.out.println("MES Inventory : "+msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_inventory, container, false);
        setHasOptionsMenu(true);
        mInventoryItems = new ArrayList<>();

        // Starts with no suggestions; setQuickSearchFragmentData fills it from task results.
        mAutoCompleteAdapter = new WarehouseItemAutoCompleteAdapter(
                getContext(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                new ArrayList<>()
        );

        // The adapter must exist before this call, because the quick search fragment is handed
        // mAutoCompleteAdapter here; swapping the order would give it null.
        mCreateQuickSearchFragment();
        // Every onCreateView builds a new quick search fragment and replaces whatever the
        // container held.
        FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();
        fTransaction.replace(R.id.quicksearch_fragment_container, mQuickSearchFragment);
        fTransaction.commit();

        // Records this screen as the last view shown in shared preferences.
        SharedPrefsUtil.setLastViewName(getContext(), eViewNameEnum.INVENTORY.name());

        if (savedInstanceState != null) {
            mInventoryItems = savedInstanceState.getParcelableArrayList(INVENTORY_ITEMS);
        }

        return layout;
    }

    private void mCreateQuickSearchFragment() {
        mQuickSearchFragment = new BarcodeAutoCompleteTextFragement();
        mQuickSearchFragment.setAdapter(mAutoCompleteAdapter);
        mQuickSearchFragment.setQuickSearchItemClickListener(InventoryFragment.this);
        mQuickSearchFragment.setHintText(getString(R.string.inventory_quick_search_hint));
        mQuickSearchFragment.setQuickSearchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacts only to the key-down Enter event, so the matching key-up does not start a
                // second lookup; returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&(keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    lInventoryNameScanned = mQuickSearchFragment.getText();
                    mLog("Inventory Name Scanned"+lInventoryNameScanned+"<");
                    // The same scanned text feeds both the autocomplete task here and the search
                    // task started by mUpdateLayoutData below.
                    executeInventoryAutocompleteTask((lInventoryNameScanned!=null)?lInventoryNameScanned:null);
                    mUpdateLayoutData(lInventoryNameScanned);
                    // Clears suggestions left over from earlier input; the autocomplete task's
                    // result refills them when it completes.
                    mAutoCompleteAdapter.setData(new ArrayList<>());
                    return  true;
                }
                return false;
            }
        });
    }

    /**
     * Starts a search only for non-empty text, but hides the keyboard in every case.
     */
    private void mUpdateLayoutData(String pString) {
        if (pString != null && !pString.isEmpty()) {
            mTaskManager.executeTask(new InventoryItemSearchingTask(getContext()), new String[]{pString});
        }
        GeneralUtil.hideKeyboard(getContext());
    }

    @Override
    public void onViewCreated(View pView, @Nullable Bundle pSavedInstanceState)
    {
        super.onViewCreated(pView, pSavedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_inventory_menu, menu);
        menu.findItem(R.id.action_docs).setVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState)
    {
        super.onSaveInstanceState(pOutState);
        pOutState.putParcelableArrayList(INVENTORY_ITEMS, mInventoryItems);
    }

    /**
     * Does nothing for null or empty text or before the adapter exists.
     */
    private void executeInventoryAutocompleteTask(String pScanString)
    {
        // If we have a scan string to process and a autcompleteAdapter, process that string
        if (pScanString != null && !pScanString.isEmpty() && mAutoCompleteAdapter != null) {
            mTaskManager.executeTask(new InventoryItemAutocompleteTask(getContext()), new String[]{pScanString});
        }
    }

    private void executeInventorySearchingTask(String pScanString) {
        // If we have a scan string to process and a autcompleteAdapter, process that string
        if (pScanString != null && !pScanString.isEmpty() && mAutoCompleteAdapter != null) {
            mTaskManager.executeTask(new InventoryItemSearchingTask(getContext()), new String[]{pScanString});
        }
    }
    public void setQuickSearchFragmentData(ArrayList<InventoryItem> pItems)
    {
        mAutoCompleteAdapter.setData(pItems);
    }

    /**
     * The detail fragment replaces whatever sits in the edit container, including a label fragment
     * shown earlier.
     */
    private void showWarehouseItemFragment(ArrayList<InventoryItem> pItems)
    {
        WarehouseItemFragment warehouseItemFragment = WarehouseItemFragment.newInstance(pItems);
        FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();
        fTransaction.replace(R.id.edit_item_fragment_container, warehouseItemFragment);
        fTransaction.commit();
    }



    /**
     * Shown in the edit container whenever a lookup finds nothing.
     */
    private void showLabelFragment()
    {
        FragmentTransaction fTransaction = getChildFragmentManager().beginTransaction();
        fTransaction.replace(R.id.edit_item_fragment_container, new WarehouseLabelFragment());
        fTransaction.commit();
    }


    /**
     * Failed tasks fall through every branch and are ignored without any message.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> pTask)
    {
        // Return if we have no task
        if (pTask == null)
        {
            return;
        }
        else if (pTask.isSuccess())
        {
             if (pTask instanceof InventoryItemAutocompleteTask) {
                ArrayList<InventoryItem> result = ((InventoryItemAutocompleteTask) pTask).getResult();
                setQuickSearchFragmentData(result);
                if(result!=null){
                    // A single suggestion starts a search on the current field text, so typing a
                    // unique name loads it without a click.
                    if(mAutoCompleteAdapter.getCount() == 1) {
                        executeInventorySearchingTask(mQuickSearchFragment.getText());
                    }
                }else {
                    // A null autocomplete result counts as no match and shows the label view.
                    showLabelFragment();
                }
            }
            else if (pTask instanceof InventoryItemSearchingTask) {
                ArrayList<InventoryItem> result = ((InventoryItemSearchingTask) pTask).getResult();
                setQuickSearchFragmentData(result);
                 String itemParentID = null;
                // Cleared before filtering so matches from an earlier search do not join this one.
                mInventoryItems.clear();
                if (result != null && !result.isEmpty())
                {
                    // Keep the items whose name matches the searched text; without a single match, the last item's parent id decides what to load
                    String itemName="";
                    for (InventoryItem item : result) {
                        itemName = item.itemName;
                        itemParentID = item.parentID;
                        if (mQuickSearchFragment.getText().equals(itemName)) {
                            mInventoryItems.add(item);
                        }
                    }
                    // Several exact matches open a chooser, and the pick comes back through
                    // onActivityResult. One match loads its parentID, or its itemID when that is
                    // empty. With no match, the last item's parentID is loaded, or the first
                    // item's itemID when it is empty. For example, results [A parent "", B parent
                    // "P7"] load "P7".
                    if( mInventoryItems.size()>1) {
                        showDialog(mInventoryItems);
                    }else{
                        if (mInventoryItems.size() == 1) {
                            result = mInventoryItems;
                            itemParentID = result.get(0).parentID;
                        }
                        if( !itemParentID.isEmpty() )
                        mTaskManager.executeTask(new InventoryItemTask(getContext()), new String[]{itemParentID});
                        else
                            mTaskManager.executeTask(new InventoryItemTask(getContext()), new String[]{result.get(0).itemID});
                    }
                }else {
                    showLabelFragment();
                }
            }
            else if (pTask instanceof InventoryItemTask) {

                ArrayList<InventoryItem> result = ((InventoryItemTask) pTask).getResult();
                // Replaces the kept list with the loaded items; a null result leaves it empty.
                mInventoryItems = (result != null) ? result : new ArrayList<>();
                if (result != null) {
                    //Launch WareHouseItemFragment with result as parameter
                    showWarehouseItemFragment(result);
                    // The field is cleared in both branches, so the next scan starts from empty
                    // text.
                    mQuickSearchFragment.setClearText();
                }else {
                    showLabelFragment();
                    mQuickSearchFragment.setClearText();
                }
            }
        }
    }

    /**
     * The dialog's target is this fragment with REQUEST_ITEM_ID, so the pick is delivered to
     * onActivityResult below.
     */
    public void showDialog(ArrayList<InventoryItem> dialogItems) {
        DialogItem dialogFragment = new DialogItem();
        dialogFragment = DialogItem.newInstance(dialogItems);
        dialogFragment.setTargetFragment(this, REQUEST_ITEM_ID);
        dialogFragment.show(getFragmentManager(), "dialogItem");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result loads the item named by the ITEM_ID extra; any other result code
        // leaves the screen unchanged.
        if(requestCode == REQUEST_ITEM_ID ) {
            if(resultCode == Activity.RESULT_OK) {
                mTaskManager.executeTask(new InventoryItemTask(getContext()), new String[]{data.getStringExtra(ITEM_ID)});
            }
        }
    }
}
