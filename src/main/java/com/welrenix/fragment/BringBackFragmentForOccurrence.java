/*
 * Lets the user pick an existing occurrence of a batch or warehouse item, or start a new one, then
 * enter a quantity and submit it through a background task. Fields come from saved state or
 * fragment arguments in onCreateView, and mUpdateUI(Occurrence) is where the selected occurrence
 * is mapped onto the form: which dimension rows show, what is editable and which save buttons are
 * enabled. onClick routes the buttons to search, create, reset and save. mSave validates the form
 * and starts CreateOccurrenceTask for a new occurrence or SaveCommandTask for an existing one.
 * onTaskComplete reports the result, and the success dialog asks the parent fragment to reset this
 * one.
 */
package com.welrenix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenix.R;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.domain.WarehouseItem;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.task.CreateOccurrenceTask;
import com.welrenix.task.SaveCommandTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BringBackFragmentForOccurrence extends TaskFragment implements View.OnClickListener {
	private String mJobOrderADOID;
	/**
	 * Must be non-null by the end of onCreateView; mSearchOccurrence treats any value that is not
	 * a Batch as a WarehouseItem and casts it.
	 */
	private Parcelable mObject; //warehouseItem or batch
	private String mBatchADOID;   //Batch ADOID of selected object
	private Occurrence mSelectedOccurrence; //The occurrence on which we are working
	/**
	 * -1 means no known geometry, and createOccurrence then refuses to create. GEO_PLATE adds
	 * width to length, GEO_VOLUME adds width and height, and any other value uses length alone.
	 */
	private int mStockGeoType = -1;
	private String mStockUnit = ""; 
	private String mWILengthUnit = ""; 
	private String mWIWidthUnit = ""; 
	private String mWIHeigthUnit = ""; 
	/**
	 * Row visibilities restored from saved state. mUpdateUI applies them first, and its branches
	 * then override some or all of them.
	 */
	private int lengthVis = View.GONE;
	private int widthVis = View.GONE;
	private int heightVis = View.GONE;
	/**
	 * Dimension text restored from saved state. It is put back after mUpdateUI, so typed values
	 * replace the numbers mUpdateUI writes.
	 */
	private String mLength;
	private String mWidth;
	private String mHeight;
	private EditText et_occurence,et_qty, et_length, et_width, et_height;
	private RelativeLayout rl_length, rl_width,rl_height;
	private TextView tv_length, tv_width, tv_height;
	private ImageButton ib_search,ib_reset;
	private Button bt_create, bt_save,bt_saveAndPrint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bring_back_fragment_for_occurrence, container, false);

		// Saved state is read first; if it restores mObject, the argument block below is skipped.
		if(savedInstanceState != null) {
			mJobOrderADOID = savedInstanceState.getString("JOB_ORDER_ADOID");
			mObject = savedInstanceState.getParcelable("warehouseItemOrBatch");
			mBatchADOID = savedInstanceState.getString("BATCH_ADOID");
			mStockGeoType = savedInstanceState.getInt("STOCK_GEO_TYPE");
			mStockUnit = savedInstanceState.getString("STOCK_UNIT");
			mWILengthUnit = savedInstanceState.getString("WAREHOUSE_ITEM_LENGTH_UNIT");
			mWIWidthUnit = savedInstanceState.getString("WAREHOUSE_ITEM_WIDTH_UNIT");
			mWIHeigthUnit = savedInstanceState.getString("WAREHOUSE_ITEM_HEIGHT_UNIT");
			mSelectedOccurrence = savedInstanceState.getParcelable("occurrence");
			mLength = savedInstanceState.getString("EXTRA_LENGTH");
			mWidth = savedInstanceState.getString("EXTRA_WIDTH");
			mHeight = savedInstanceState.getString("EXTRA_HEIGHT");
			lengthVis = savedInstanceState.getInt("LENGTH_VISIBILITY");
			widthVis = savedInstanceState.getInt("WIDTH_VISIBILITY");
			heightVis = savedInstanceState.getInt("HEIGHT_VISIBILITY");
		}

		// First creation: read everything from the arguments. Most keys are then removed from the
		// arguments bundle, but the three unit keys stay.
		if(mObject ==  null) {
			Bundle extras = getArguments();
			
			mJobOrderADOID = extras.getString("JOB_ORDER_ADOID");
			mBatchADOID = extras.getString("BATCH_ADOID");
			mObject = (Parcelable)extras.getParcelable("warehouseItemOrBatch");
			mStockGeoType = extras.getInt("STOCK_GEO_TYPE");
			mStockUnit = extras.getString("STOCK_UNIT");
			mWILengthUnit = extras.getString("WAREHOUSE_ITEM_LENGTH_UNIT");
			mWIWidthUnit = extras.getString("WAREHOUSE_ITEM_WIDTH_UNIT");
			mWIHeigthUnit = extras.getString("WAREHOUSE_ITEM_HEIGHT_UNIT");
			mSelectedOccurrence = extras.getParcelable("occurrence");

			extras.remove("JOB_ORDER_ADOID");
			extras.remove("BATCH_ADOID");
			extras.remove("warehouseItemOrBatch");
			extras.remove("STOCK_GEO_TYPE");
			extras.remove("STOCK_UNIT");
			extras.remove("occurrence");
		}

		// Further fallback that runs only when mObject is still null and the saved state holds a
		// "warehouseItems" key.
		if(mObject == null &&  savedInstanceState != null) {
			if(savedInstanceState.containsKey("warehouseItems")) {
				mJobOrderADOID = savedInstanceState.getString("JOB_ORDER_ADOID");
				mBatchADOID = savedInstanceState.getString("BATCH_ADOID");
				mObject = (Parcelable)savedInstanceState.getParcelable("warehouseItemOrBatch");
				mStockGeoType = savedInstanceState.getInt("STOCK_GEO_TYPE");
				mStockUnit = savedInstanceState.getString("STOCK_UNIT");
				mWILengthUnit = savedInstanceState.getString("WAREHOUSE_ITEM_LENGTH_UNIT");
				mWIWidthUnit = savedInstanceState.getString("WAREHOUSE_ITEM_WIDTH_UNIT");
				mWIHeigthUnit = savedInstanceState.getString("WAREHOUSE_ITEM_HEIGHT_UNIT");

				
				savedInstanceState.remove("JOB_ORDER_ADOID");
				savedInstanceState.remove("BATCH_ADOID");
				savedInstanceState.remove("warehouseItemOrBatch");
				savedInstanceState.remove("STOCK_GEO_TYPE");
				savedInstanceState.remove("STOCK_UNIT");
			}
		}

		// Fail fast, since search, save and the geometry checks all depend on the model.
		if(mObject == null) {
			throw new IllegalStateException("The model must not be NULL");
        }
		
		et_occurence = (EditText)view.findViewById(R.id.et_oc);
		et_occurence.setOnClickListener(this);
		
		et_qty = (EditText)view.findViewById(R.id.et_input_qty);
		et_qty.setText(getStringValue(0));
	
		
		rl_length = (RelativeLayout)view.findViewById(R.id.ll_length);
		rl_width = (RelativeLayout)view.findViewById(R.id.ll_width);
		rl_height = (RelativeLayout)view.findViewById(R.id.rl_height);
		et_length = (EditText)view.findViewById(R.id.et_length);
		et_width = (EditText)view.findViewById(R.id.et_width);
		et_height = (EditText)view.findViewById(R.id.et_height);
		tv_length = (TextView)view.findViewById(R.id.tv_unit_length);
		tv_width = (TextView)view.findViewById(R.id.tv_unit_width);
		tv_height = (TextView)view.findViewById(R.id.tv_unit_height);
		
		ib_search = (ImageButton)view.findViewById(R.id.ib_search_occ);
		ib_search.setOnClickListener(this);

		bt_create = (Button)view.findViewById(R.id.ib_create_occ);
		bt_create.setOnClickListener(this);

		ib_reset = (ImageButton)view.findViewById(R.id.ib_reset_occ);
		ib_reset.setOnClickListener(this);

		bt_save = (Button)view.findViewById(R.id.b_save_occ);
		bt_save.setOnClickListener(this);
		
		bt_saveAndPrint = (Button)view.findViewById(R.id.but_ok_and_print);
		bt_saveAndPrint.setOnClickListener(this);

		// Must run before the dimension fields are set, because for a new occurrence it overwrites
		// them with the occurrence's own values.
		mUpdateUI(mSelectedOccurrence);
		et_length.setText(mLength);
		et_width.setText(mWidth);
		et_height.setText(mHeight);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK is handled; the chosen occurrence is read from the
		// "OBJECT" extra into mSelectedOccurrence.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				mSelectedOccurrence = extras.getParcelable("OBJECT");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Keys mirror the ones read in onCreateView. Dimension text and row visibility are read
		// from the live views, so this needs the view to have been created.
		outState.putParcelable("warehouseItemOrBatch", mObject);
		outState.putString("JOB_ORDER_ADOID", mJobOrderADOID);
		outState.putString("BATCH_ADOID", mBatchADOID);
		outState.putInt("STOCK_GEO_TYPE", mStockGeoType);
		outState.putString("STOCK_UNIT", mStockUnit);
		outState.putString("WAREHOUSE_ITEM_LENGTH_UNIT", mWILengthUnit);
		outState.putString("WAREHOUSE_ITEM_WIDTH_UNIT", mWIWidthUnit);
		outState.putString("WAREHOUSE_ITEM_HEIGHT_UNIT", mWIHeigthUnit);
		outState.putParcelable("occurrence", mSelectedOccurrence);
		outState.putString("EXTRA_LENGTH", et_length.getText().toString());
        outState.putString("EXTRA_WIDTH", et_width.getText().toString());
        outState.putString("EXTRA_HEIGHT", et_height.getText().toString());
        outState.putInt("LENGTH_VISIBILITY", rl_length.getVisibility());
        outState.putInt("WIDTH_VISIBILITY",rl_width.getVisibility() );
        outState.putInt("HEIGHT_VISIBILITY", rl_height.getVisibility());
	}


	/**
	 * Null clears the name, hides all dimension rows, resets the quantity to 0 and disables both
	 * save buttons. Non-null shows the name, resets the quantity, enables saving, and shows
	 * dimension rows only when isNew is set.
	 */
	public void mUpdateUI(Occurrence occurrence) {
		rl_length.setVisibility(lengthVis);
		rl_width.setVisibility(widthVis);
		rl_height.setVisibility(heightVis);
		mSelectedOccurrence = occurrence;
		
		if(occurrence == null) {
			et_occurence.setText("");
			rl_length.setVisibility(View.GONE);
			rl_width.setVisibility(View.GONE);
			rl_height.setVisibility(View.GONE);
			
			et_qty.setText(getStringValue(0));
			et_qty.setEnabled(false);
			bt_save.setEnabled(false);
			bt_saveAndPrint.setEnabled(false);
		}
		else {
			et_occurence.setText(occurrence.getName());
			//remove current keyboard
			GeneralUtil.hideKeyboard(getContext());


			et_qty.setText(getStringValue(0));
			et_qty.setEnabled(true);
			bt_save.setEnabled(true);
			bt_saveAndPrint.setEnabled(true);
			
			// dimensions are only editable for a newly created occurrence
	        if(occurrence.isNew) {
	        	// Length is always shown for a new occurrence. Example: GEO_PLATE shows length and
	        	// width, and GEO_VOLUME shows all three rows.
	        	rl_length.setVisibility(View.VISIBLE);
	            if (mStockGeoType == WarehouseItem.GEO_PLATE || mStockGeoType == WarehouseItem.GEO_VOLUME) {
	                rl_width.setVisibility(View.VISIBLE);
	            	if(mStockGeoType == WarehouseItem.GEO_VOLUME) {
	            		rl_height.setVisibility(View.VISIBLE);
	            	}
	            }
	            et_length.setText(getStringValue(occurrence.length));
	            et_width.setText(getStringValue(occurrence.width));
	            et_height.setText(getStringValue(occurrence.height));
	            tv_length.setText(mWILengthUnit);
	            tv_width.setText(mWIWidthUnit);
	            tv_height.setText(mWIHeigthUnit);
	        }
	        else {
	            rl_length.setVisibility(View.GONE);
	            rl_width.setVisibility(View.GONE);
	            rl_height.setVisibility(View.GONE);
	        }
		}
	}
	
	/**
	 * Truncates toward zero through the int cast: 2.9 gives "2" and -1.5 gives "-1". Values beyond
	 * the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
	 */
	private String getStringValue(double num) {
		return "" + (int)num;
	}

	/**
	 * Replaces the model, IDs, geometry and unit labels, then refreshes the form through the
	 * single-argument overload. mStockUnit is left unchanged.
	 */
	public void mUpdateUI(Parcelable object, String jobOrderADOID, String batchADOID, int stockGeoType, 
			   	String WILengthUnit, String WIWidthUnit, String WIHeigthUnit, Occurrence occurrence) {
		mObject = object;
		mJobOrderADOID = jobOrderADOID;
		mBatchADOID = batchADOID;
		mStockGeoType = stockGeoType;
		mWILengthUnit = WILengthUnit;
		mWIWidthUnit = WIWidthUnit;
		mWIHeigthUnit = WIHeigthUnit;
		mUpdateUI(occurrence);
	}

	private void mSearchOccurrence() {
		// A pick in the selection dialog becomes the selected occurrence and refreshes the form.
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog's ListView adapter must be a BringBackFragment.AdapterWI, or this
				// cast throws ClassCastException.
				BringBackFragment.AdapterWI adapter = (BringBackFragment.AdapterWI) ((ListView)parent).getAdapter();

				Occurrence occurrence = (Occurrence)adapter.getItem(position);
				mUpdateUI(occurrence);
			}
		};
		
		if(mObject instanceof Batch) {
			Batch batch = (Batch)mObject;
			
			List<Occurrence> occurrences = batch.getOccurrences();

			// Sorts the list returned by getOccurrences in place, by name. Warehouse item
			// occurrences below are shown in their existing order.
			Collections.sort(occurrences, new OccurrenceNameComparator());

			if(!occurrences.isEmpty() && occurrences != null) {
				// A copy of the list is handed to the dialog.
				BringBackFragment.mShowSelectionDlg(getActivity(), getResources().getString(R.string.toast_select_occurence), new ArrayList<>(occurrences), listener);
			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.toast_no_occ_to_update), Toast.LENGTH_SHORT).show();
			}	
		} else {
			WarehouseItem warehouseItem = (WarehouseItem)mObject;
			List<Occurrence> occurrences  = warehouseItem.getOccurrences();

			if(!occurrences.isEmpty() && occurrences != null) {
				BringBackFragment.mShowSelectionDlg(getActivity(), getResources().getString(R.string.toast_select_occurence), new ArrayList<>(occurrences), listener);
			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.toast_no_occ_to_update), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	Create a new occurrence with zero dimensions matching the stock geometry
	*/
	private void createOccurrence() {
		// A new occurrence gets id "-1", name "New" and isNew set. Only the dimensions the
		// geometry uses are zeroed; for example, GEO_PLATE sets length and width.
		if(mStockGeoType != -1) {
			Occurrence occurrence = new Occurrence("-1", "New");
			occurrence.isNew =  true;
			occurrence.length = 0.;
			if ( mStockGeoType == WarehouseItem.GEO_PLATE ||  mStockGeoType == WarehouseItem.GEO_VOLUME) {
				occurrence.width = 0.;
				if(mStockGeoType == WarehouseItem.GEO_VOLUME) {
					occurrence.height = 0.;
				}
			}
			mUpdateUI(occurrence);
		} else {
			DialogUtil.showAlertDialog(getActivity(), "Information", getResources().getString(R.string.toast_impossible_material_creation));
		}
	}
	
	/**
	 * Orders occurrences by String.compareTo on their names, which is case-sensitive, so "B" sorts
	 * before "a".
	 */
	public class OccurrenceNameComparator implements Comparator<Occurrence> {

		@Override
		public int compare(Occurrence lhs, Occurrence rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
	}

	/**
	 * Checks run in this order: an occurrence must be selected, the occurrence field must still
	 * equal its name exactly, and the quantity must parse and be greater than 0. Any failure shows
	 * a toast and sends nothing.
	 */
	private void mSave(boolean withPrint) {

		if(mSelectedOccurrence == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_no_occ_to_update), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		String inOccurrence = et_occurence.getText().toString();
		String err = getResources().getString(R.string.toast_occ_error);
		// If the user edits the occurrence text after selecting, saving is refused until the text
		// matches the name again.
		if(!mSelectedOccurrence.getName().equals(inOccurrence)) {
			Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
			return ;
		}  

		try {

			String value = et_qty.getText()+"";

			double result = Double.valueOf(value);

			// The negated test also rejects NaN, since "NaN" parses but NaN > 0 is false. "0" is
			// rejected and "2.5" is accepted.
			if(!(result > 0)) {
				Toast.makeText(getActivity(), getResources().getString(R.string.toast_enter_valid_qty), Toast.LENGTH_SHORT).show();
				return ;
			}

			// For a new occurrence, the typed dimensions are written into it before sending.
			// Unused dimensions are set to -1: a plate gets height -1, and other non-volume
			// geometry gets width -1.
			if(mSelectedOccurrence.isNew) {
				mSelectedOccurrence.length = Double.valueOf(et_length.getText().toString());
				if (mStockGeoType == WarehouseItem.GEO_PLATE || mStockGeoType == WarehouseItem.GEO_VOLUME) {
	                 mSelectedOccurrence.width = Double.valueOf(et_width.getText().toString());
	                 
	                 if(mStockGeoType == WarehouseItem.GEO_VOLUME) {
	                	 mSelectedOccurrence.height = Double.valueOf(et_height.getText().toString());
	                } else {
	                	mSelectedOccurrence.height = -1.;
	                }
                } else {
                	mSelectedOccurrence.width = -1.;
                 
                }
				// executeTask is given an empty String array as the task parameters.
				mTaskManager.executeTask(new CreateOccurrenceTask(getContext(), mJobOrderADOID, mBatchADOID, mSelectedOccurrence, result, withPrint), new String[0]);
			}
			else {
				// An existing occurrence is sent by id only, with the quantity and print flag; the
				// dimension fields are not read.
				mTaskManager.executeTask(new SaveCommandTask(getContext(), mJobOrderADOID, mSelectedOccurrence.getId(), result, withPrint), new String[0]);
		}
		}
		catch (Exception e) {
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_invalid_value), Toast.LENGTH_SHORT).show();
		}
	}

	private void mResetOccurrence() {
		mUpdateUI(null);
	}

	@Override
	public void onClick(View v) {
		// The second if-chain is checked even after the first one matches, but a view equals at
		// most one button, so only one action runs.
		if(v == ib_search) {
			mSearchOccurrence();
		}

		else if(v == bt_create) {
			createOccurrence();
		}

		else if(v == ib_reset) {
			mResetOccurrence();
		}
		
		if(v == bt_save) {
			mSave(false);
			// The keyboard is hidden whether or not the save was accepted.
			GeneralUtil.hideKeyboard(getContext());
		}
		else if(v == bt_saveAndPrint) {
			mSave(true);
			GeneralUtil.hideKeyboard(getContext());
		}
	}

	@Override
	public void onTaskComplete(Task<?, ?, ?> task) {
		// A null task is ignored. A task that is not successful shows no message here. A
		// successful task whose result is false shows an error toast.
		if (task == null) {
			return;
		}

		if (task.isSuccess()) {
			if (task instanceof SaveCommandTask) {
				if(((SaveCommandTask)task).getResult()) {
					showDialog(getResources().getString(R.string.toast_success_update));
				} else {
					Toast.makeText(getContext(), getResources().getString(R.string.toast_error_update), Toast.LENGTH_SHORT).show();
				}
			}
			if (task instanceof CreateOccurrenceTask) {
				if(((CreateOccurrenceTask)task).getResult()) {
					showDialog(getResources().getString(R.string.toast_occ_success_update));
				} else {
					Toast.makeText(getContext(), getResources().getString(R.string.toast_error_update), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void showDialog(String msg) {
		// On the dialog's button, the parent fragment is cast to ReturnInventoryJOFragment and
		// reset. This fragment must be hosted as that fragment's child, or the cast throws.
		DialogUtil.showAlertDialog(getContext(), getResources().getString(R.string.toast_update), msg, new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ReturnInventoryJOFragment) getParentFragment()).resetBringBackFragment();
			}
		});
	}
}
