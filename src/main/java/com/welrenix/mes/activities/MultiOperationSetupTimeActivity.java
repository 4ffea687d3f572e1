/*
 * Lets the user split one measured work time across a group of operations as setup time, and
 * choose which of them to finish, then returns both choices to the calling activity. onCreate
 * reads the operation ids, their row fields and the total time from the intent extras and shows
 * one list row per operation. It then either restores saved state or starts a task that fetches
 * each operation's timing values. When the task completes, onRefresh shares the total time out in
 * proportion to the estimated setup times and marks every operation to be finished. The adapter
 * shows each share in whole minutes and writes edits and checkbox changes back into the two result
 * maps, which onFinish puts into the result intent.
 */
package com.welrenix.mes.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.enums.EOperationListUI;
import com.welrenix.mes.tasks.OperationTimeAndQtyInfosTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiOperationSetupTimeActivity extends TaskActivity {

	static Intent aAutoLogoutServiceIntent;
	private FinishOperationGroupSetupAdapter mAdapter;
	/**
	 * Total work time in milliseconds from the intent; onRefresh divides it among the operations,
	 * and zero makes every share zero.
	 */
	private long mTimeInMillis;
	
	public static final String TIME_MAP = "TIME_MAP";
	public static final String RES_TIME_MAP = "RES_TIME_MAP";
	public static final String RES_FINISH_MAP = "RES_FINISH_MAP";
	
	//In -> not editable
	private Map<String, HashMap<OperationTimingNamesEnum, Long>> mTimingMap = new HashMap<String, HashMap<OperationTimingNamesEnum, Long>>();
	/**
	 * One row per operation in OPERATIONS_KEYS order; each row is a string list read by
	 * EOperationListUI ordinals (id, job order name, operation name).
	 */
	private List<ArrayList<String>> mOperations;
	
	//Out
	private Map<String, Long> mResTimeInMillisMap = new HashMap<String, Long>();
	/**
	 * Keyed by operation id like mResTimeInMillisMap, which holds milliseconds; this map holds
	 * whether each operation is to be finished.
	 */
	private Map<String, Boolean> mResFinishMap = new HashMap<String, Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_finish_operation_group_setup);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//------ Sets adapter:
    	Set<String> operationIDs = new HashSet<String>();
    	
    	//------ Gets operations to finish details from extra bundle:
    	if (getIntent().getExtras() == null)
			throw new IllegalStateException(getResources().getString(R.string.no_data));
    	Bundle operationsIDsList = getIntent().getExtras();
    	mOperations = new ArrayList<ArrayList<String>>();
    	String key;
    	// OPERATIONS_KEYS lists the operation ids, and each id is also the key of its own row list
    	// in the same bundle. A duplicate id is kept once in operationIDs but still gives two
    	// rows.
    	for(Iterator<String> iterator = operationsIDsList.getStringArrayList("OPERATIONS_KEYS").iterator(); iterator.hasNext();) {
    		key = iterator.next();
			operationIDs.add(key);
			mOperations.add(operationsIDsList.getStringArrayList(key));
    	}
    	// getLong returns 0 when WORK_TIME_IN_MILLIS is absent, so every computed share would then
    	// be zero.
    	mTimeInMillis = operationsIDsList.getLong("WORK_TIME_IN_MILLIS");
    	mAdapter = new FinishOperationGroupSetupAdapter(this, mOperations);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		
		//------ Populates the activity:
		if (savedInstanceState != null) {
			// Restoring the estimates avoids a second fetch; the saved result maps then replace
			// the computed shares, so minutes typed before the restart are kept.
			mTimingMap = (Map<String, HashMap<OperationTimingNamesEnum, Long>>) savedInstanceState.getSerializable(TIME_MAP);
			onRefresh();
			mResTimeInMillisMap.putAll((Map<String, Long>) savedInstanceState.getSerializable(RES_TIME_MAP));
			mResFinishMap.putAll((Map<String, Boolean>) savedInstanceState.getSerializable(RES_FINISH_MAP));
			// Needed because onRefresh redrew the list before the saved maps replaced its values.
			mAdapter.notifyDataSetChanged();
		}
		else
			mTaskManager.executeTask(new OperationTimeAndQtyInfosTask(this, operationIDs));
	}
	
	 // it inflates the xml file
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_multi_operation_setup_time_activity, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {    
        // Home and the back key both end in onBackPressed, which returns no maps; only
        // action_finish returns them.
        if(item.getItemId() == android.R.id.home) {
        	onBackPressed();
        	return true;
        } else if (item.getItemId() == R.id.action_finish) {
        	onFinish();
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The estimates and both result maps are saved.
		outState.putSerializable(TIME_MAP, (Serializable) mTimingMap);
		outState.putSerializable(RES_TIME_MAP, (Serializable) mResTimeInMillisMap);
		outState.putSerializable(RES_FINISH_MAP, (Serializable) mResFinishMap);
	}
	
	/**
	 * Returns result
	 */
	private void onFinish() {
		Intent result = new Intent();
		result.putExtra(RES_TIME_MAP, (Serializable) mResTimeInMillisMap);
		result.putExtra(RES_FINISH_MAP, (Serializable) mResFinishMap);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The caller gets RESULT_OK here, but without RES_TIME_MAP or RES_FINISH_MAP, unlike
		// onFinish.
		Intent result = new Intent();
		setResult(RESULT_OK, result);
		finish();
	}
	
	/**
	 * Returns true if some data is missing
	 */
	public boolean onRefresh() {
		//Updates estimated setup time
		mResTimeInMillisMap.clear();
		// Both result maps are rebuilt only from the ids in mTimingMap, so any typed minutes or
		// checkbox changes are discarded, and an empty timing map leaves both maps empty.
		if (mTimeInMillis == 0) {
			for (String id: mTimingMap.keySet())
				mResTimeInMillisMap.put(id, 0l);
		}
		else {
			double total = 0;
			double ratio;
			boolean anyZero = false;
			for (String id: mTimingMap.keySet()) {
				total += mTimingMap.get(id).get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS);
				anyZero |= mTimingMap.get(id).get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS) == 0;
			}
			// Proportional case: estimates of 10 and 30 min with 60 min of work give ratios 0.25
			// and 0.75, so shares of 15 and 45 min.
			for (String id: mTimingMap.keySet()) {
				double timingInMillis = mTimingMap.get(id).get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS);
				// Any zero estimate gives every operation an equal 1/size share instead. With
				// estimates 0 and 20 min, the shares are 1/2 and 1/2.
				if (anyZero)
					ratio = 1.0/(double) mTimingMap.size();
				else
					ratio = timingInMillis/total;
				timingInMillis = ratio * mTimeInMillis;
				// longValue truncates toward zero, so the shares can sum to slightly less than
				// mTimeInMillis; three equal estimates over 100 ms give 33 ms each, 99 in all.
				long timingInMillisLong = new Double(timingInMillis).longValue();
				mResTimeInMillisMap.put(id, timingInMillisLong);
			}
		}
		
		//Must finish sub operations
		mResFinishMap.clear();
		// Every operation with timing data starts marked to be finished.
		for (String id: mTimingMap.keySet())
			mResFinishMap.put(id, true);
		
		mAdapter.notifyDataSetChanged();
		
		// A true result makes onTaskComplete warn about a zero estimate; the shares above are
		// filled in either way.
		for (String id: mTimingMap.keySet())
			if (mTimingMap.get(id).get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS) == 0)
				return true;
		return false;
	}
	
	/**
	 * Ids with no entry read as 0 ms.
	 */
	private long getTime(String opID) {
		if (mResTimeInMillisMap.containsKey(opID)) {
			return mResTimeInMillisMap.get(opID);
		}
		return 0l;
	}
	
	private void setTime(String opID, long timeInMillis) {
		mResTimeInMillisMap.put(opID, timeInMillis);
	}
	
	/**
	 * Defaults to true for ids with no entry, the same value onRefresh assigns.
	 */
	public boolean mustFinish(String opID) {
		if (mResFinishMap.containsKey(opID)) {
			return mResFinishMap.get(opID);
		}
		return true;
	}
	
	public void setMustFinish(String opID, boolean finish) {
		mResFinishMap.put(opID, finish);
	}
	
	
	/**
	 * Binds each row list to a row view and reads and writes the activity's result maps through
	 * getTime, setTime, mustFinish and setMustFinish.
	 */
	public class FinishOperationGroupSetupAdapter extends AbstractListAdapter<ArrayList<String>> {

		public FinishOperationGroupSetupAdapter(Context context, List<ArrayList<String>> items) {
			super(context, items);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
	    		convertView = mInflater.inflate(R.layout.list_item_finish_operation_group_setup, null);
	    		holder = new ViewHolder(convertView);
	    		// The hit rect is only valid after layout, so it is read in a posted runnable. It
	    		// is grown by 100 px on each side and set on the checkbox's parent, so touches
	    		// near the box still reach it.
	    		final View parent2 = (View) holder.isOperationFinishedCheckBox.getParent();
	    		parent2.post( new Runnable() {
	    			
	    		        public void run() {
	    		            final Rect r = new Rect();
	    		            holder.isOperationFinishedCheckBox.getHitRect(r);
	    		            r.top -= 100;
	    		            r.left -= 100;
	    		            r.bottom += 100;
	    		            r.right += 100;
	    		            parent2.setTouchDelegate( new TouchDelegate( r , holder.isOperationFinishedCheckBox));
	    		        }
	    		    });
	    		convertView.setTag(holder);
	    	} else {
	    		holder = (ViewHolder) convertView.getTag();
	    	}
			
			final ArrayList<String> item = (ArrayList<String>) getItem(position);
			final String opID = item.get(EOperationListUI.ID.ordinal());
			
			// Title
			holder.jobOrderTextView.setText(item.get(EOperationListUI.JO_NAME.ordinal()));
			holder.operationTextView.setText(item.get(EOperationListUI.NAME.ordinal()));
			
			// Integer division truncates: 90,000 ms shows as 1 minute.
			time = (long) (getTime(opID)/60000);
			// A recycled row still carries the watcher of the operation it showed before. Removing
			// it first keeps setText from writing these minutes into that other operation, and
			// adding the new watcher only after setText keeps the initial text from firing it.
			if (holder.setupTimeWatcher != null)
				holder.setupTimeEditText.removeTextChangedListener(holder.setupTimeWatcher);
			holder.setupTimeEditText.setText(String.valueOf(time));
			holder.setupTimeWatcher = new TextWatcher() {
	            
	                @Override
	                public void afterTextChanged(Editable s) {
	            		try {
	                    	// Empty or non-numeric text throws here and is only logged, so the
	                    	// stored time stays as it was.
	                    	long insertedTime = Long.valueOf(holder.setupTimeEditText.getText().toString());
	                    	// A value unchanged from this row's own minutes is not written back, so
	                    	// redisplaying the truncated minutes does not overwrite the exact milliseconds.
	                    	if (getTime(opID) / 60000 != insertedTime)
	                    		setTime(opID, insertedTime * 60000);
	                	} catch (Exception e) {
	    					Log.e(getClass().getName(), e.getMessage());
	    					e.printStackTrace();
	    				}
	                }
	                @Override
	                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	                }
	                @Override
	                public void onTextChanged(CharSequence s, int start, int before, int count) {
	                }
	        };
			holder.setupTimeEditText.addTextChangedListener(holder.setupTimeWatcher);
			
			holder.isOperationFinishedCheckBox.setChecked(mustFinish(opID));
			// Replaced on every bind, so a click always updates the operation this row currently
			// shows.
			holder.isOperationFinishedCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setMustFinish(opID, holder.isOperationFinishedCheckBox.isChecked());
				}
			});
			return convertView;
		}

		public class ViewHolder {
			
			@BindView(R.id.texView_job_order_value) 
			TextView jobOrderTextView;
			@BindView(R.id.textView_operation_value) 
			TextView operationTextView;
			@BindView(R.id.editText_setup_time) 
			EditText setupTimeEditText;
			@BindView(R.id.checkBox_isOperationFinished) 
			AppCompatCheckBox isOperationFinishedCheckBox;
			/**
			 * The watcher currently attached to setupTimeEditText, kept so getView can detach it
			 * when the row is reused.
			 */
			TextWatcher setupTimeWatcher;

			public ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}

		}
	}
	
	/**
	 * Written by getView for each row it binds and read only there, so it holds the minutes of the
	 * last row bound.
	 */
	private Long time;//Time in minutes
	
	@Override
	public void onTaskComplete(Task<?, ?, ?> task) {
		// A null task is ignored.
		if (task == null)
			return;
		if (task.isSuccess()) {
			if (task instanceof OperationTimeAndQtyInfosTask) {
				Map<String, OperationRepresentation> result = ((OperationTimeAndQtyInfosTask) task).getResult();
				mTimingMap = new HashMap<>();
				for (String opID: result.keySet()) {
					// Each operation's timing values come from the fetched representation, keyed
					// by the ids in the result.
					mTimingMap.put(opID, result.get(opID).getTimingMap());
				}
				// The estimates are applied first, and the toast only reports that one of them was
				// zero.
				if (onRefresh()) {
					Toast.makeText(this, getResources().getString(R.string.null_estimated_time_error_message), Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			if (task instanceof OperationTimeAndQtyInfosTask) {
				// On failure the timing map is emptied, so onRefresh clears both result maps and
				// onFinish would return empty maps.
				mTimingMap = new HashMap<>();
				onRefresh();
			}
		}
	}
}
