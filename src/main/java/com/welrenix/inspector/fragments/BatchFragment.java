/*
 * Panel for choosing a warehouse batch. Typing in a barcode quick-search field starts an
 * autocomplete task, and when exactly one match comes back the fragment looks up that item's
 * inspection batches. If that lookup returns more than one batch, a DialogItem lists them and
 * reports the choice through onActivityResult. That method saves the batch id and name with
 * cSharedPrefsUtil and notifies cInspectionMainFragment. Labels are filled from shared preferences
 * when the view is created and again in onRefreshView, which other code reaches through the static
 * refreshBatchInfoViewListener. Tasks run through mTaskManager and their results return in
 * onTaskComplete.
 */
package com.welrenix.inspector.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.example.ad_inspection_module.R;
import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.inspector.adapters.WarehouseItembatchAutoCompleteAdapter;
import com.welrenix.inspector.dialog.DialogItem;
import com.welrenix.inspector.listeners.OnRefreshBatchInfoViewListener;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.inspector.models.cInspectionBatchInfo;
import com.welrenix.inspector.task.InventoryItemAutocompleteTask;
import com.welrenix.inspector.task.InventoryItemSearchingTask;
import com.welrenix.inspector.task.Task;
import com.welrenix.inspector.task.cInspectionInfoTask;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;

/**
 * The Class BatchFragment.
 */
public class BatchFragment extends TaskFragment  implements AdapterView.OnItemClickListener,OnRefreshBatchInfoViewListener{

	/** The refresh view listener. */
	public static OnRefreshBatchInfoViewListener refreshBatchInfoViewListener;
	/** The m quick search fragment. */
	private BarcodeAutoCompleteTextFragement mQuickSearchFragment;
	/** The m inventory items. */
	private ArrayList<InventoryItem> mInventoryItems;
	/** The m auto complete adapter. */
	private WarehouseItembatchAutoCompleteAdapter mAutoCompleteAdapter;

	/** The batch name. */
	TextView batchName;
	
	/** The batch item name. */
	TextView batchItemName;
	
	/** The batch item value. */
	TextView batchItemValue;
	
	/** The batch value. */
	TextView batchValue;
	
	/** The batch description. */
	TextView batchDescription;
	
	/** The batch description value. */
	TextView batchDescriptionValue;
	
	/** The warehouse name. */
	TextView warehouseName;

	/** The warehouse value. */
	TextView warehouseValue;

	/** The Constant REQUEST_ITEM_ID. */
	public final static int REQUEST_ITEM_ID=1;

	/** The Constant ITEM_ID. */
	public final static String ITEM_ID = "ITEM_ID";
	
	/** The Constant ITEM_NAME. */
	public final static String ITEM_NAME = "ITEM_NAME";

	/**
	 * On create view.
	 *
	 * @param inflater the inflater
	 * @param container the container
	 * @param savedInstanceState the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.batch_fragment, container, false);

		// Lets this fragment add items to the options menu.
		setHasOptionsMenu(true);

		mInventoryItems = new ArrayList<InventoryItem>();

		// The adapter starts empty and is refilled from each autocomplete result. The same
		// instance is given to the quick-search fragment, so its dropdown shows those results.
		mAutoCompleteAdapter = new WarehouseItembatchAutoCompleteAdapter(getContext(),
				android.R.layout.simple_list_item_1,android.R.id.text1,
				new ArrayList<InventoryItem>());

		mQuickSearchFragment = new BarcodeAutoCompleteTextFragement<>();
		mQuickSearchFragment.setAdapter(mAutoCompleteAdapter);
		mQuickSearchFragment.addQuickSearchTextWatcher(new SearchTextWatcher());
		mQuickSearchFragment.setQuickSearchItemClickListener(BatchFragment.this);
		mQuickSearchFragment.setHintText("Batch");
		// A threshold of 3 is passed to the quick-search fragment. The text watcher below does not
		// check it and starts a task on any non-blank text.
		mQuickSearchFragment.setThreshold(3);

		// Static hook that lets other code ask this fragment to reload its labels. It points at
		// whichever BatchFragment most recently created its view.
		refreshBatchInfoViewListener = BatchFragment.this;
		
		batchName 			= view.findViewById(R.id.batch_name);
		batchItemName 		= view.findViewById(R.id.batch_item_name);
		batchItemValue 		= view.findViewById(R.id.batch_item_value);
		batchValue 			= view.findViewById(R.id.batch_value);
		batchDescription 	= view.findViewById(R.id.batch_descritption);
		batchDescriptionValue 	= view.findViewById(R.id.batch_descritption_value);
		warehouseName			= view.findViewById(R.id.warehouse_name);
		warehouseValue		= view.findViewById(R.id.warehouse_value);

		// Each label gets a trailing colon. The values come from cSharedPrefsUtil, except the
		// batch value, which shows "-" until onRefreshView or a single autocomplete match fills
		// it.
		batchName.setText(getContext().getResources().getString(R.string.str_batch_name)+ ":");
		batchItemName.setText(getContext().getResources().getString(R.string.str_warehouse_item)+ ":");
		batchItemValue.setText(cSharedPrefsUtil.getWarehouseItemName(getContext()));
		batchValue.setText("-");
		batchDescription.setText(getContext().getResources().getString(R.string.str_short_description)+ ":");
		batchDescriptionValue.setText(cSharedPrefsUtil.getDescription(getContext()));
		warehouseName.setText(getContext().getResources().getString(R.string.str_Warehouse)+ ":");
		warehouseValue.setText(cSharedPrefsUtil.getWarehouse(getContext()));

		// Show historic
		CheckBox showHistoric = view.findViewById(R.id.show_historic);
		// The checkbox starts from the stored preference. Each toggle refreshes the main view
		// first and then saves the new state.
		showHistoric.setChecked(cSharedPrefsUtil.getHistoryInfo(getContext()));
		showHistoric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
				// Expects cInspectionMainFragment.refreshViewListener to be set whenever the box
				// is toggled.
				cInspectionMainFragment.refreshViewListener.onRefreshView(on);
				cSharedPrefsUtil.setShowHistoryInfo(on, getContext());
			}
		});

		// Added as a child fragment, so the quick-search field lives and dies with this fragment.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.quicksearch_fragment_container, mQuickSearchFragment);
		ft.commit();

		return view;
	}

	@Override
	public void onTaskComplete(Task<?, ?, ?> task) {
		// Null or failed tasks are ignored, so no view changes on error.
		if(task == null || !task.isSuccess()) {
			return;
		}
		
		if(task instanceof InventoryItemAutocompleteTask) {
			
			InventoryItemAutocompleteTask autocompleteTask = (InventoryItemAutocompleteTask)task;
			// Unchecked cast: the autocomplete task is expected to yield an ArrayList of
			// InventoryItem.
			ArrayList<InventoryItem> results = (ArrayList<InventoryItem>) autocompleteTask.getResult();
			if(results == null) {
				return;
			}
			
			// The adapter is filled first, so the count checked below reflects these results.
			setQuickSearchFragementData(results);

			// Exactly one match is taken automatically: the batch lookup starts, the field is
			// cleared and the three labels are filled. Zero or several matches change nothing else
			// here.
			if(mAutoCompleteAdapter.getCount()==1) {
				InventoryItem item = results.get(0);
				// The lookup key comes from the adapter's first entry, while the labels below use
				// results.get(0). Both come from the list that was just set.
				executeInspectionInfoTask(mAutoCompleteAdapter.getItem(0));
				mQuickSearchFragment.setClearText();
				batchValue.setText(item.itemName);
				batchDescriptionValue.setText(item.itemShortDescription);
				warehouseValue.setText(item.warehouse);
			}

		}else if(task instanceof cInspectionInfoTask){
			// The result holds the batches found for the item passed to executeInspectionInfoTask.
			cInspectionBatchInfo adapter = (cInspectionBatchInfo) ((cInspectionInfoTask)task).getResult();
			
			// Only two or more batches open the chooser; with one or zero batches nothing is shown
			// here.
			if (adapter.getBatches().size() > 1) {

				showDialog(adapter.getBatches());
			}

		}
	}

	/**
	 * Show dialog.
	 *
	 * @param adapter the batches to choose from
	 */
	public void showDialog(ArrayList<cInspectionBatchInfo.cInspectionBatch> adapter) {
        new DialogItem();
		// The dialog receives the batch list in its arguments and reports back to this fragment
		// with REQUEST_ITEM_ID, which onActivityResult handles.
		DialogItem dialogItem = DialogItem.newInstance(adapter);
		dialogItem.setTargetFragment(this, REQUEST_ITEM_ID);
		// Shown through this fragment's own fragment manager under the tag "dialogItem".
		dialogItem.show(getFragmentManager(), "dialogItem");
	}

	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the batch chooser's OK result is handled. DialogItem calls this method directly
		// with exactly these two values.
		if(requestCode == REQUEST_ITEM_ID &&
				resultCode == Activity.RESULT_OK) {

			// The chosen id and name are saved first, because the listener call below reads the id
			// back from preferences.
			cSharedPrefsUtil.setWarehouseBatchID(data.getStringExtra(ITEM_ID), getContext());
			cSharedPrefsUtil.setWarehouseBatchName(data.getStringExtra(ITEM_NAME),getContext());
			// The key "ITEM" matches the literal used in DialogItem.onItemClick.
			batchItemValue.setText(data.getStringExtra("ITEM"));

			// Tells the main fragment which batch is now selected.
			cInspectionMainFragment.resourceSelectedListener.onWarehouseItemBatchSelected(cSharedPrefsUtil.getWarehouseBatchID(getContext()));

		}

	}
	
	/**
	 * Sets the quick search fragement data.
	 *
	 * @param data the new quick search fragement data
	 */
	public void setQuickSearchFragementData(ArrayList<InventoryItem> data) {
		
		// Replaces the adapter contents with the given list.
		mAutoCompleteAdapter.setData(data);				
	}

	/* (non-Javadoc)
	 * @see com.welrenix.inspector.listeners.OnRefreshBatchInfoViewListener#onRefreshView()
	 */
	@Override
	public void onRefreshView() {
		// Reloads all four values from preferences, so the view shows whatever was last saved,
		// including the batch name stored in onActivityResult.
		batchValue.setText(cSharedPrefsUtil.getWarehouseBatchName(getContext()));
		batchItemValue.setText(cSharedPrefsUtil.getWarehouseItemName(getContext()));
		batchDescriptionValue.setText(cSharedPrefsUtil.getDescription(getContext()));
		warehouseValue.setText(cSharedPrefsUtil.getWarehouse(getContext()));
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
	}
	
	/**
	 * Execute inspection info task.
	 *
	 * @param itemID the item id
	 */
	private void executeInspectionInfoTask(String itemID) {
		// itemID is passed as the task argument; the result comes back to onTaskComplete as a
		// cInspectionInfoTask.
		mTaskManager.executeTask(new cInspectionInfoTask(getContext()), itemID);
	}

	/**
	 * Execute inventory searching task.
	 *
	 * @param data the data
	 */
	private void executeInventorySearchingTask(String data) {
		// Null or empty input, or an adapter that has not been created yet, starts no search.
		if(data == null || data.isEmpty()) {
			return;
		}
		
		if(mAutoCompleteAdapter == null) {
			return;
		}
		
		mTaskManager.executeTask(new InventoryItemSearchingTask(getContext()), data);
	}
	
	/**
	 * Filters the autocomplete list and starts an autocomplete search
	 * whenever the quick search text changes.
	 */
	private class SearchTextWatcher implements TextWatcher {

		/* (non-Javadoc)
		 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void onTextChanged(CharSequence cs, int start, int after, int count) {
			if(cs == null) {
				return;
			}

			// Filtering happens before the blank check, so it runs even for whitespace-only text.
			mAutoCompleteAdapter.getFilter().filter(cs);// show autocomplete list also used to force clear to a list				

			// Whitespace-only text filters the list but starts no task. Any other text is sent
			// untrimmed.
			if(!cs.toString().trim().isEmpty()) {
				executeInventoryAutocompleteTask(cs != null ? cs.toString() : null);
			}
			
				
		}
		
		/**
		 * Execute inventory autocomplete task.
		 *
		 * @param data the data
		 */
		private void executeInventoryAutocompleteTask(String data) {
			// Repeats the watcher's checks for direct calls: empty text or a missing adapter
			// starts nothing.
			if(data == null || data.isEmpty()) {
				return;
			}

			if(mAutoCompleteAdapter == null) {
				return;
			}
			
			// Every qualifying text change starts a new task, and each result comes back to
			// onTaskComplete as an InventoryItemAutocompleteTask.
			mTaskManager.executeTask(new InventoryItemAutocompleteTask(getContext()), data);
		}

		/* (non-Javadoc)
		 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/* (non-Javadoc)
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		@Override
		public void afterTextChanged(Editable s) {
		}	
	}

}
