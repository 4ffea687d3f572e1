/*
 * Confirmation dialog that shows an HTML-formatted warning and tells the hosting activity when the
 * user chooses to go on.
 */
package com.welrenix.mes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;

public class AddInWarningDialog extends DialogFragment {
	private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	private String mMessage;
	private TextView tvMessage;

	public interface ConfirmationListener {
		public void onConfirmAddIn();
	}

	/**
	 * The message travels in the fragment arguments, which the fragment manager keeps, so the text
	 * survives the dialog being recreated.
	 */
	public static void showConfirmAddInDialog(AddInInventoryActivity activity, String message) {
		DialogFragment dialog = new AddInWarningDialog();
		Bundle args = new Bundle();
		args.putString(EXTRA_MESSAGE, message);
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager(), "tag");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read on every build, so a recreated dialog shows the same message.
		if (getArguments() != null) {
			mMessage = getArguments().getString(EXTRA_MESSAGE);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.dialog_add_in_warning,
				null);
		builder.setView(convertView);

		tvMessage = convertView.findViewById(R.id.tvWarningMessage);
		// Html.fromHtml lets the caller put markup such as bold text in the message.
		tvMessage.setText(Html.fromHtml(mMessage));

		builder.setTitle(getResources().getString(
				R.string.str_confirmation));
		builder.setIcon(R.drawable.ic_warning_orange_300_24dp);

		builder.setPositiveButton(getString(R.string.str_continue),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						// The host activity must implement ConfirmationListener, or this cast
						// throws a ClassCastException when the positive button is tapped.
						ConfirmationListener activity = (ConfirmationListener) getActivity();
						activity.onConfirmAddIn();
					}
				});

		builder.setNegativeButton(getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog; the listener is not called.
						dismiss();
					}
				});
		return builder.create();
	}
}
