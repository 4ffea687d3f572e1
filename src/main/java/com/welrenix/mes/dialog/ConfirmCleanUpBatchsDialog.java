/*
 * Three-way dialog asking whether to clean up batches while adding: yes and no each call a
 * different method on the hosting activity, and the neutral button just closes the dialog.
 */
package com.welrenix.mes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;

public class ConfirmCleanUpBatchsDialog extends DialogFragment {
	private TextView tvMessage;

	public interface ConfirmationCleanUpBatchsListener {
		public void onAddWithCleanUpBatchs();
		public void onAddWithoutCleanUpBatchs();
	}

	/**
	 * Takes no arguments; the shown message always comes from a string resource.
	 */
	public static void showCleanUpBatchsDialog(AddInInventoryActivity activity) {
		DialogFragment dialog =  new ConfirmCleanUpBatchsDialog();
		dialog.show(activity.getSupportFragmentManager(), "tag");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.dialog_clean_up_batchs,
				null);
		builder.setView(convertView);

		tvMessage = convertView.findViewById(R.id.tvConfirmationCleanUpMessage);
		tvMessage.setText(getResources().getString(R.string.dialog_add_in_inventory_reference_set_msg4));

		builder.setTitle(getResources().getString(R.string.str_confirmation));
		builder.setIcon(R.drawable.ic_warning_orange_300_24dp);

		builder.setPositiveButton(getString(R.string.str_yes_button),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						// Both answer buttons cast the host to ConfirmationCleanUpBatchsListener,
						// so the activity must implement it or the tap throws a
						// ClassCastException.
						ConfirmationCleanUpBatchsListener activity = (ConfirmationCleanUpBatchsListener) getActivity();
						activity.onAddWithCleanUpBatchs();
					}
				});

		builder.setNegativeButton(getString(R.string.str_no_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ConfirmationCleanUpBatchsListener activity = (ConfirmationCleanUpBatchsListener) getActivity();
						activity.onAddWithoutCleanUpBatchs();
					}
				});

		builder.setNeutralButton(getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves both listener methods uncalled.
						dismiss();
					}
				});

		return builder.create();
	}
}
