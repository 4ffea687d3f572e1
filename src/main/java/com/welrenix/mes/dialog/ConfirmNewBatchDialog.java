/*
 * Confirmation dialog shown before adding a new batch for a job order: it lists the given batches
 * with WarehouseItemAdapter, frames them with messages naming the job order, and calls the hosting
 * activity's onConfirmAddNewBatch when the user continues.
 */
package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;
import com.welrenix.mes.adapters.WarehouseItemAdapter;

import java.util.ArrayList;

public class ConfirmNewBatchDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private static final String EXTRA_BATCHS = "EXTRA_BATCHS";
	private static final String EXTRA_JOB_ORDER_NAME = "EXTRA_JOB_ORDER_NAME";
	ListView lvBatchs;

	TextView tvMsg1;
	TextView tvMsg2;
	private String mJobOrderName;
	private ArrayList<Batch> mBatchs;

	public interface ConfirmAddNewBatchListener {
		public void onConfirmAddNewBatch();
	}

	/**
	 * Batch must be Parcelable to go into the arguments bundle; keeping the list there lets it be
	 * read back when the dialog is rebuilt.
	 */
	public static void showConfirmAddNewBatchDialog(
			AddInInventoryActivity activity, String jobOrderName, ArrayList<Batch> batchs) {
		Bundle args = new Bundle();
		args.putParcelableArrayList(EXTRA_BATCHS, batchs);
		args.putString(EXTRA_JOB_ORDER_NAME, jobOrderName);
		DialogFragment dialog = new ConfirmNewBatchDialog();
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager(), "tag");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Uses the framework AlertDialog builder rather than the AppCompat one the other dialogs
		// use.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.str_confirmation))
				.setIcon(R.drawable.ic_warning_orange_300_24dp)
				.setPositiveButton(getResources().getString(R.string.str_continue),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The host activity must implement ConfirmAddNewBatchListener,
								// otherwise this cast throws a ClassCastException.
								ConfirmAddNewBatchListener activity = (ConfirmAddNewBatchListener) getActivity();
								activity.onConfirmAddNewBatch();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Arguments are not null-checked, so the dialog must be created through
		// showConfirmAddNewBatchDialog.
		Bundle args = getArguments();
		mJobOrderName = args.getString(EXTRA_JOB_ORDER_NAME);
		mBatchs = args.getParcelableArrayList(EXTRA_BATCHS);

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.dialog_confirm_new_batch, null, false);

		tvMsg1 = view.findViewById(R.id.tvmsg1);
		// Formats the first message with the job order name and adds the second on a new line; the
		// third message, in tvMsg2, also takes the job order name.
		tvMsg1.setText(String.format(getResources().getString(R.string.dialog_add_in_inventory_reference_set_msg1), mJobOrderName)
				+ "\n"
				+ getResources().getString(R.string.dialog_add_in_inventory_reference_set_msg2)
		);

		tvMsg2 = view.findViewById(R.id.tvmsg2);
		tvMsg2.setText(String.format(getResources().getString(R.string.dialog_add_in_inventory_reference_set_msg3), mJobOrderName));

		// The adapter gets the list read from the arguments, so the rows show the batches passed
		// to showConfirmAddNewBatchDialog.
		WarehouseItemAdapter adapter = new WarehouseItemAdapter(mBatchs, getContext());

		lvBatchs = (ListView) view.findViewById(R.id.lv_batchs_references);
		lvBatchs.setAdapter(adapter);
		lvBatchs.setOnItemClickListener(this);
		builder.setView(view);

		return builder.create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
