/*
 * Shows one job order's order items, each with its customer address and delivery date, and the
 * list of its operations. Loading is a chain of three requests. A JobOrderExtraInfoTask run
 * through the task manager fills the two order-item maps in onTaskComplete and then starts
 * OperationCollectionRelatedJobOrderTask. That task fills mOperations and then starts
 * JobOrderTask, which fills mJobOrderInfos and calls onRefresh to rebuild both adapters. All
 * loaded data is written to the instance-state bundle and read back on recreation, and a non-empty
 * mJobOrderInfos marks a chain that reached its last step.
 */
package com.welrenix.mes.fragments.pages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrenix.common.mes.enums.ContactInformationEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.common.mes.restlet.representation.JobOrderExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.JobOrderRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IJobOrderResource;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.enums.EJobOrderUI;
import com.welrenix.mes.enums.EOperationExtraInfoUI;
import com.welrenix.mes.tasks.JobOrderExtraInfoTask;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.restlet.resource.ClientResource;

public class JobOrderFragment extends TaskFragment {

	// Logging parameter
	private static final String TAG = "JobOrderFragment";

	// ui layout 
	private TextView mLifeCycleET;
	/**
	 * Backs the order-item list; its models are replaced wholesale by onRefresh.
	 */
	private JobOrderInfoAdapter mJOAdapter;
	/**
	 * Backs the operation list; rows are numbered in steps of ten by onRefresh.
	 */
	private OperationInfoAdapter mOpAdapter;
	
	// data variable
	private HashMap<String, HashMap<String, String>> mOrderItemNameMap;
	/**
	 * Uses the same keys as mOrderItemNameMap; each array is indexed by ContactInformationEnum
	 * ordinals.
	 */
	private HashMap<String, String[]> mOrderCustomerAdsMap;
	/**
	 * One list per operation, indexed by EOperationExtraInfoUI ordinals, as built by
	 * updateExtraInfoRepresentation.
	 */
	private List<ArrayList<String>> mOperations = new ArrayList<ArrayList<String>>();
	/**
	 * Indexed by EJobOrderUI ordinals and empty until JobOrderTask succeeds, so its emptiness
	 * tells onRefresh and the restore path whether the chain finished.
	 */
	private ArrayList<String> mJobOrderInfos = new ArrayList<String>();
	
	// constant key for fragment
	public static final String OPERATION_ID = "OPERATION_ID";
	public static final String ORDER_ITEM_NAME_MAP = "ORDER_ITEM_NAME_MAP";
	public static final String ORDER_CUSTOMER_ADS_MAP = "ORDER_CUSTOMER_ADS_MAP";
	public static final String JOB_ORDER_ID = "JOB_ORDER_ID";
	/**
	 * Each operation list is saved under its own operation ID as bundle key, and this key holds
	 * those IDs in list order so the lists can be read back in the same order.
	 */
	private static final String OPERATIONS_KEYS = "OPERATIONS_KEYS";
	private static final String JOB_ORDER_INFO_LIST = "JOB_ORDER_INFO_LIST";
	
	// joborder id
	private String mJobOrderID;
	
	// operation id
	private String mOperationID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_job_order, container, false);
		mLifeCycleET = (TextView) view.findViewById(R.id.textView_life_cycle_name);
		mJOAdapter = new JobOrderInfoAdapter(getActivity());
		ListView lv1 = (ListView) view.findViewById(R.id.listView_purchase_info);
		lv1.setAdapter(mJOAdapter);
		
		mOpAdapter = new OperationInfoAdapter(getActivity());
		ListView lv2 = (ListView) view.findViewById(R.id.listView_operation_info);
		lv2.setAdapter(mOpAdapter);
		
		// Recreation path: all fields come from the bundle and the arguments are not read again.
		if(savedInstanceState != null){
			mJobOrderID = savedInstanceState.getString(JOB_ORDER_ID);
			mOperationID = savedInstanceState.getString(OPERATION_ID);
			
			mOrderItemNameMap = (HashMap<String, HashMap<String, String>>) savedInstanceState.getSerializable(ORDER_ITEM_NAME_MAP);
			mOrderCustomerAdsMap = (HashMap<String, String[]>) savedInstanceState.getSerializable(ORDER_CUSTOMER_ADS_MAP);

			// Walking the saved IDs in order rebuilds mOperations in its saved order, so the row
			// numbers assigned in onRefresh stay the same.
			ArrayList<String> operations_keys = savedInstanceState.getStringArrayList(OPERATIONS_KEYS);
			for(String key : operations_keys)
				mOperations.add(savedInstanceState.getStringArrayList(key));
			
			mJobOrderInfos = savedInstanceState.getStringArrayList(JOB_ORDER_INFO_LIST);
			
			// The restore path redraws from the saved state, and restarts the load chain if it had
			// not finished.
			onRefresh();
			// The chain restarts from its first task, so the maps and the operations are fetched
			// again as well.
			if (mJobOrderInfos.isEmpty())
				mTaskManager.executeTask(new JobOrderExtraInfoTask(getContext(), true,
						mJobOrderID), new Void[] {});
			
		}else{
			// A fresh fragment needs both IDs in its arguments; a missing one throws
			// IllegalArgumentException before any request starts.
			mJobOrderID = getArguments().getString(JOB_ORDER_ID);
			if(mJobOrderID == null)
				throw new IllegalArgumentException("The joborder id can't be null");	
			mOperationID = getArguments().getString(OPERATION_ID);
			if (mOperationID == null)
				throw new IllegalArgumentException("The operation id can't be null");
			
			mTaskManager.executeTask(new JobOrderExtraInfoTask(getContext(), true,
					mJobOrderID), new Void[] {});
		}
		return view;
	}

	/**
	 * Returns early until the last task of the chain has run; by then the maps and mOperations
	 * have been set by the earlier steps. Row order follows HashMap key iteration, which is not
	 * sorted.
	 */
	private void onRefresh() {
		if (mJobOrderInfos.isEmpty()) return;
		
		// set joborder life cycle state
		mLifeCycleET.setText(mJobOrderInfos.get(EJobOrderUI.LIFE_CYCLE_STATE.ordinal()));
		
		// set order item information
		List<JobOrderInfoModel> models = new ArrayList<JobOrderInfoModel>();
		for (String key : mOrderItemNameMap.keySet()) {
			// The customer map is read with the item map's key, so both maps are expected to share
			// keys.
			String[] address_tab = mOrderCustomerAdsMap.get(key);

			JobOrderInfoModel model = new JobOrderInfoModel();
			// order item
			model.orderItem = mOrderItemNameMap.get(key).get("MASTER") + " - "
					+ mOrderItemNameMap.get(key).get("NAME") + " [" 
					+ mOrderItemNameMap.get(key).get("REV") + "]";
			// PO
			model.po = mOrderItemNameMap.get(key).get("PO");
			// client name
			model.clientName = mOrderItemNameMap.get(key).get("CUSTOMER");
			// date
			String deliveryDate = mOrderItemNameMap.get(key).get("DELIVERY_DATE");
			// The value is epoch milliseconds as text, and "0" or a missing value leaves the date
			// null so the row shows no date. For example, "86400000" formats as 1970-01-02 when
			// the default time zone is UTC.
			if (deliveryDate != null && !deliveryDate.equals("0")) {
				long l = Long.parseLong(deliveryDate);
				Date d = new Date(l);
				String date = new SimpleDateFormat("yyyy-MM-dd").format(d);
				model.date = date;
			}

			// address exp
			model.address = address_tab[ContactInformationEnum
					.CONTACT_ADDRESS1.ordinal()];
			// city
			model.city = address_tab[ContactInformationEnum.CONTACT_CITY
					.ordinal()];
			// postal code
			model.postalCode = address_tab[ContactInformationEnum.CONTACT_ZIP
					.ordinal()];
			
			models.add(model);
		}
		mJOAdapter.setModels(models);

		// set operation information
		List<OperationInfoModel> operationModels = new ArrayList<OperationInfoModel>();
		// Operations are numbered 10, 20, 30 and so on in list order.
		int i = 10;
		for (ArrayList<String> extraInfos : mOperations) {
			OperationInfoModel model = new OperationInfoModel();
			model.index = "" + i;
			model.ID = extraInfos.get(EOperationExtraInfoUI.ID.ordinal());
			model.name = extraInfos.get(EOperationExtraInfoUI.NAME.ordinal());
			model.status = extraInfos.get(EOperationExtraInfoUI.STATUS.ordinal());
			model.resource = extraInfos
					.get(EOperationExtraInfoUI.ASSIGNED_WORK_UNIT.ordinal());
			model.user = extraInfos.get(EOperationExtraInfoUI.WORKER_NAME.ordinal());
			i += 10;
			operationModels.add(model);
		}
		mOpAdapter.setModels(operationModels);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves every field that onCreateView restores, so the saved and restored keys must stay
		// paired.
		outState.putString(JOB_ORDER_ID, mJobOrderID);
		outState.putString(OPERATION_ID, mOperationID);
		outState.putSerializable(ORDER_ITEM_NAME_MAP, mOrderItemNameMap);
		outState.putSerializable(ORDER_CUSTOMER_ADS_MAP, mOrderCustomerAdsMap);
		
		ArrayList<String> operations_keys = new ArrayList<String>(mOperations.size());
		for(ArrayList<String> operation_list : mOperations){
			String key = operation_list.get(EOperationExtraInfoUI.ID.ordinal());
			operations_keys.add(key);
			// The bundle key is the operation ID itself, taken from the list's ID slot.
			outState.putStringArrayList(key, operation_list);
		}
		outState.putStringArrayList(OPERATIONS_KEYS, operations_keys);
		
		outState.putStringArrayList(JOB_ORDER_INFO_LIST, mJobOrderInfos);
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Only a successful JobOrderExtraInfoTask moves the chain on; a failed task, or any other task
	 * type, ends it and leaves the screen as it is.
	 */
	@Override
	public void onTaskComplete(Task<?, ?, ?> task) {
		if (task == null) return;
		
		if (task.isSuccess()){
			if(task instanceof JobOrderExtraInfoTask){
				JobOrderExtraInfoTask jobOrderExtraInfoTask = (JobOrderExtraInfoTask) task;
				JobOrderExtraInfoRepresentation result = jobOrderExtraInfoTask.getResult();
				mOrderItemNameMap = result.getOrderItemInfoMap();
				mOrderCustomerAdsMap = result.getCustomerAdsMap();
				
				// Passes the fragment's job order ID; the task keeps its own copy in a field of
				// the same name.
				new OperationCollectionRelatedJobOrderTask(mJobOrderID).execute();
			}
		}
	}
	
	/**
	 * Operation collection related to the joborder asynchronous task.
	 */
	public class OperationCollectionRelatedJobOrderTask extends
			AsyncTask<Void, Void, OperationExtraInforCollectionRepresentation> {

		/** Log tag. */
		private final String TAG = OperationCollectionRelatedJobOrderTask.class.getSimpleName();
		
		/** job order id */
		private String mJobOrderID;
		
		/**
		 * The inner mJobOrderID hides the fragment's field of the same name within this class.
		 */
		public OperationCollectionRelatedJobOrderTask(String jobOrderID) {
			mJobOrderID = jobOrderID;
		}

		/**
		 * do work in background
		 */
		@Override
		protected OperationExtraInforCollectionRepresentation doInBackground(
				Void... params) {
			// Requests joborders/{id}/operationextrainfo with the stored token as a query
			// parameter. Any exception is logged and turned into a null result, and the finally
			// block releases the client resource on both outcomes.
			ClientResource clientResource = null;
			try {
				clientResource = RestUtil.createClientResource(
						getContext(), "joborders/" + mJobOrderID + "/operationextrainfo");
				clientResource.addQueryParameter("token",
						SharedPrefsUtil.getToken(JobOrderFragment.this.getContext()));
				IOperationExtraInfoCollectionResource agentAppResource = clientResource
						.wrap(IOperationExtraInfoCollectionResource.class);
				return agentAppResource.getAllOperationsExtraInfoByJobOrder();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return null;
			} finally {
				if (clientResource != null)
					clientResource.release();
			}
		}

		/**
		 * do work after do in background
		 */
		@Override
		protected void onPostExecute(
				OperationExtraInforCollectionRepresentation collection) {
			// A null collection stops the chain, and JobOrderTask starts only after the operations
			// are stored, so onRefresh always sees them.
			if (collection != null){
				updateExtraInfoRepresentation(collection.getList());
				new JobOrderTask(mJobOrderID).execute();	
			}
			super.onPostExecute(collection);
		}
	}

	/**
	 * Asynchronous task to contact the MES web service and load the joborder
	 * information from the server.
	 */
	public class JobOrderTask extends
			AsyncTask<Void, Void, JobOrderRepresentation> {

		/** Log tag. */
		private final String TAG = JobOrderTask.class.getSimpleName();
		
		/** joborder id */
		private String mJobOrderID;
		
		public JobOrderTask(String jobOrderID) {
			mJobOrderID = jobOrderID;
		}
		
		/**
		 * Fetches joborders/{id} with the token, using the same null-on-exception and
		 * release-in-finally handling as the operations task.
		 */
		@Override
		protected JobOrderRepresentation doInBackground(Void... params) {
			ClientResource clientResource = null;
			try {
				clientResource = RestUtil.createClientResource(getContext(),
						"joborders/" + mJobOrderID);
				clientResource.addQueryParameter("token",
						SharedPrefsUtil.getToken(JobOrderFragment.this.getContext()));
				IJobOrderResource jobOrderResource = clientResource.wrap(IJobOrderResource.class);
				JobOrderRepresentation jobOrderRepresentation = jobOrderResource.getJobOrder();
				return jobOrderRepresentation;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return null;
			} finally {
				if (clientResource != null)
					clientResource.release();
			}
		}

		@Override
		protected void onPostExecute(JobOrderRepresentation jobOrder) {
			// On failure nothing is stored or redrawn, so mJobOrderInfos keeps its earlier
			// contents.
			if(jobOrder != null){
				JobOrderFragment.this.updateJobOrderRepresentation(jobOrder);
				JobOrderFragment.this.onRefresh();
			}
			super.onPostExecute(jobOrder);
		}
	}
	
	/**
	 * Rebuilds mOperations from scratch. Each add(index, value) must follow ascending ordinal
	 * order, because List.add throws IndexOutOfBoundsException when the index is larger than the
	 * current size.
	 */
	private void updateExtraInfoRepresentation(
			ArrayList<OperationExtraInfoRepresentation> list) {
		mOperations.clear();
		for (OperationExtraInfoRepresentation info : list) {
			ArrayList<String> operationListData = new ArrayList<String>();
			operationListData.add(EOperationExtraInfoUI.ID.ordinal(),
					info.getOperationID());
			operationListData.add(EOperationExtraInfoUI.NAME.ordinal(),
					info.getOperationName());
			operationListData.add(EOperationExtraInfoUI.STATUS.ordinal(),
					info.getStatus());
			operationListData.add(
					EOperationExtraInfoUI.ASSIGNED_WORK_UNIT.ordinal(),
					info.getAssignedWorkUnit());

			// Worker status values have the form "state|name". Names whose state is assign,
			// unassign or finish are joined with ", " in key iteration order. For example,
			// "assign|W1", "pause|W2" and "finish|W3" give "W1, W3".
			String last_user_list = "";
			for (String key : info.getWorkerStatusMap().keySet()) {
				String[] status = info.getWorkerStatusMap().get(key).split("\\|");
				if (status[0].equals("assign") || status[0].equals("unassign")
						|| status[0].equals("finish")) {
					if (!last_user_list.isEmpty()) {
						last_user_list += ", ";
					}
					last_user_list += status[1];
				}
			}
			operationListData.add(EOperationExtraInfoUI.WORKER_NAME.ordinal(),
					last_user_list);
			mOperations.add(operationListData);
		}
	}
	
	/**
	 * Clears and refills the list in ordinal order; the same add-by-index rule as for the
	 * operation lists applies.
	 */
	private void updateJobOrderRepresentation(JobOrderRepresentation jobOrder) {
		mJobOrderInfos.clear();
		mJobOrderInfos.add(EJobOrderUI.ID.ordinal(), jobOrder.getId());
		mJobOrderInfos.add(EJobOrderUI.NAME.ordinal(), jobOrder.getName());
		mJobOrderInfos.add(EJobOrderUI.SHORT_DESCRIPTION.ordinal(), jobOrder.getShortDescription());
		mJobOrderInfos.add(EJobOrderUI.DESCRIPTION.ordinal(), jobOrder.getDescription());
		mJobOrderInfos.add(EJobOrderUI.LIFE_CYCLE_STATE.ordinal(), jobOrder.getLifecycleState());
	}
	
	/**
	 * Renders one order-item row per model and reuses recycled views through a holder stored in
	 * the view tag.
	 */
	public class JobOrderInfoAdapter extends
			AbstractListAdapter<JobOrderInfoModel> {

		public JobOrderInfoAdapter(Context context) {
			super(context, Collections.<JobOrderInfoModel> emptyList());
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			JobOrderHolder holder;
			// A new row is inflated and its seven text views are looked up once; a recycled row
			// gets them back from its tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_purchase_info,
						null);

				holder = new JobOrderHolder();
				holder.orderItemTextView = (TextView) view
						.findViewById(R.id.textView_order_item_value);
				holder.poTextView = (TextView) view
						.findViewById(R.id.textView_PO_value);
				holder.clientNameTextView = (TextView) view
						.findViewById(R.id.textView_client_value);
				holder.addressTextView = (TextView) view
						.findViewById(R.id.textView_address_exp_value);
				holder.postalCodeTextView = (TextView) view
						.findViewById(R.id.textView_postal_code_value);
				holder.cityTextView = (TextView) view
						.findViewById(R.id.textView_city_value);
				holder.deliveryDateTextView = (TextView) view
						.findViewById(R.id.textView_delivery_date_value);

				view.setTag(holder);
			} else
				holder = (JobOrderHolder) view.getTag();

			// A null date leaves the delivery date text empty.
			JobOrderInfoModel model = (JobOrderInfoModel) getItem(position);
			holder.orderItemTextView.setText(model.orderItem);
			holder.poTextView.setText(model.po);
			holder.clientNameTextView.setText(model.clientName);
			holder.addressTextView.setText(model.address);
			holder.postalCodeTextView.setText(model.postalCode);
			holder.cityTextView.setText(model.city);
			holder.deliveryDateTextView.setText(model.date);
			return view;
		}

		private class JobOrderHolder {
			TextView orderItemTextView;
			TextView poTextView;
			TextView clientNameTextView;
			TextView addressTextView;
			TextView postalCodeTextView;
			TextView cityTextView;
			TextView deliveryDateTextView;
		}
	}

	public class OperationInfoAdapter extends
			AbstractListAdapter<OperationInfoModel> {

		public OperationInfoAdapter(Context context) {
			super(context, Collections.<OperationInfoModel> emptyList());
		}

		/**
		 * Updates only the first model whose ID matches, then redraws even when no model matched.
		 */
		public void updateOperationStatus(String operation_id, String status){
			for (OperationInfoModel model : getModels()) {
				if (model.ID.equals(operation_id)) {
					model.status = status;
					break;
				}
			}
			 
			notifyDataSetChanged();
		}
		
		/**
		 * Same holder reuse as the order-item adapter, with four text views per row.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			OperationInfoHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_traveler_operation,
						null);

				holder = new OperationInfoHolder();
				holder.indexTextView = (TextView) view
						.findViewById(R.id.textView_operation_number);
				holder.operationNameTextView = (TextView) view
						.findViewById(R.id.textView_operation_name);
				holder.resourceTextView = (TextView) view
						.findViewById(R.id.textView_operation_resource);
				holder.userTextView = (TextView) view
						.findViewById(R.id.textView_last_user);
				view.setTag(holder);
			} else
				holder = (OperationInfoHolder) view.getTag();

			OperationInfoModel model = (OperationInfoModel) getItem(position);
			holder.indexTextView.setText(model.index);
			holder.operationNameTextView.setText(model.name);
			// The name colour follows the status name: GO is green, PAUSE red, FINISH black, and
			// any other status grey. Every branch sets a colour, so a recycled row never keeps the
			// previous row's colour.
			if (model.status.equals(OperationStatusEnum.GO.name()))
				holder.operationNameTextView.setTextColor(getResources()
						.getColor(R.color.color_green_800));
			else if (model.status.equals(OperationStatusEnum.PAUSE.name()))
				holder.operationNameTextView.setTextColor(getResources()
						.getColor(R.color.color_red_800));
			else if (model.status.equals(OperationStatusEnum.FINISH.name()))
				holder.operationNameTextView.setTextColor(getResources()
						.getColor(R.color.color_black));
			else
				holder.operationNameTextView.setTextColor(getResources()
						.getColor(R.color.color_grey_600));
			holder.resourceTextView.setText(model.resource);
			holder.userTextView.setText(model.user);
			return view;
		}

		private class OperationInfoHolder {
			TextView indexTextView;
			TextView operationNameTextView;
			TextView resourceTextView;
			TextView userTextView;
		}
	}

	/**
	 * Equality compares only orderItem, so two items with the same master, name and revision count
	 * as equal.
	 */
	private class JobOrderInfoModel {
		String orderItem;
		String po;
		String clientName;
		String address;
		String postalCode;
		String city;
		String date;
		
		@Override
		public boolean equals(Object o) {
			JobOrderInfoModel other = (JobOrderInfoModel) o;
			return this.orderItem.equals(other.orderItem);
		}
	}

	/**
	 * Equality compares only the operation ID; index and status play no part.
	 */
	private class OperationInfoModel {
		String index;
		String ID;
		String name;
		String status;
		String resource;
		String user;
		
		@Override
		public boolean equals(Object o) {
			OperationInfoModel other = (OperationInfoModel) o;
			return this.ID.equals(other.ID);
		}
	}
}
