/*
 * Hosts a barcode quick-search fragment above a list fragment of warehouse items, and turns each
 * change of the search text into an InventoryItemSearchingTask that is handed the list adapter.
 * Fragments are created in the constructor, swapped for the fragment manager's instances when the
 * activity is recreated, and then wired to fresh adapters in fragementSetup. They are added to
 * their containers only on first creation. Search results for the auto-complete field come in
 * through setQuickSearchFragementData.
 */
package com.welrenix.inventorycounting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welrenix.barcode.AbsBarcodeTextFragment;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.inventorycounting.tasks.InventoryItemSearchingTask;

import java.util.ArrayList;

import welrenix.com.ad_inventory_counting_module.R;

public class InventoryActivity extends AppCompatActivity {
    private WarehouseItemAdapter adapter;
    private AbsBarcodeTextFragment quickSearchFragement;
    private WarehouseItemListFragment warehouseItemListFragment;
    private WarehouseItemAutoCompleteAdapter autoCompleteAdapter;

    private String itemName = null;
    private InventoryItemSearchingTask itemSearchingTask;

    /**
     * Every text change starts its own search, so typing "abc" launches three tasks, for "a", "ab"
     * and "abc".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s != null){
                itemName = s.toString();
                executeInventorySearchingTask();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Default instances keep both fragment fields non-null before onCreate, which may replace them
     * with restored ones.
     */
    public InventoryActivity() {
        warehouseItemListFragment = new WarehouseItemListFragment();
        quickSearchFragement = new BarcodeAutoCompleteTextFragement();
    }

    /**
     * Builds new adapters on every call; it has to run after any fragment restore so the adapters
     * land on the fragments actually on screen.
     */
    protected void fragementSetup(){
        adapter = new WarehouseItemAdapter(this);
        warehouseItemListFragment.setAdapter(adapter);

        autoCompleteAdapter = new WarehouseItemAutoCompleteAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<String>());
        setQuickSearchFragementAdapter(autoCompleteAdapter);
        quickSearchFragement.addQuickSearchTextWatcher(textWatcher);
        quickSearchFragement.setHintText(getString(R.string.inventory_quick_search_hint));
    }

    /**
     * Precondition: the quick-search fragment must be a BarcodeAutoCompleteTextFragement,
     * otherwise the cast throws ClassCastException.
     */
    public void setQuickSearchFragementAdapter(ArrayAdapter<String> adapter){
        ((BarcodeAutoCompleteTextFragement)this.quickSearchFragement).setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager already holds the fragments, so those are adopted
        // in place of the constructor's unattached ones.
        if(savedInstanceState != null){
            Fragment restoredSearch = getSupportFragmentManager().findFragmentById(R.id.quicksearch_fragment_container);
            if(restoredSearch instanceof BarcodeAutoCompleteTextFragement){
                quickSearchFragement = (BarcodeAutoCompleteTextFragement) restoredSearch;
            }
            Fragment restoredList = getSupportFragmentManager().findFragmentById(R.id.warehouse_item_list_fragment_container);
            if(restoredList instanceof WarehouseItemListFragment){
                warehouseItemListFragment = (WarehouseItemListFragment) restoredList;
            }
        }

        fragementSetup();

        // On first creation both fragments are added with the launching intent's extras; on
        // recreation the early return skips both adds because the manager restores them itself.
        if(findViewById(R.id.quicksearch_fragment_container) != null){
            if(savedInstanceState != null){
                return;
            }
            quickSearchFragement.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.quicksearch_fragment_container, this.quickSearchFragement).commit();
        }

        if(findViewById(R.id.warehouse_item_list_fragment_container) != null){
            if(savedInstanceState != null){
                return;
            }
            warehouseItemListFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.warehouse_item_list_fragment_container, this.warehouseItemListFragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    /**
     * No search runs for null or empty text, or before fragementSetup has created the
     * auto-complete adapter; the task gets the list adapter, not the auto-complete one.
     */
    private void executeInventorySearchingTask(){
        if(this.itemName != null && !this.itemName.isEmpty() && this.autoCompleteAdapter != null){
            itemSearchingTask = new InventoryItemSearchingTask(this, this.adapter);
            itemSearchingTask.execute(new String[]{this.itemName});
        }
    }

    /**
     * Requires fragementSetup to have run first, since autoCompleteAdapter is null until then.
     */
    public void setQuickSearchFragementData(ArrayList<InventoryItemRepresentationV2> data){
        this.autoCompleteAdapter.setData(data);
    }
}
