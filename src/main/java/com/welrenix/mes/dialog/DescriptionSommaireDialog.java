/*
 * Read-only dialog that shows a brief description as plain text under an info icon, with one
 * button that closes it.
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
import androidx.fragment.app.Fragment;

import com.welrenix.mes.R;

public class DescriptionSommaireDialog extends DialogFragment {
	private static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";
	private static final int REQUEST_DESCRIPTION_DIALOG = 99;
	private String mDescription;
	private TextView tvDescription;

	public interface ConfirmationListener {
		public void onConfirmAddIn();
	}

	/**
	 * The dialog goes on the given fragment's own FragmentManager, with that fragment as target
	 * and REQUEST_DESCRIPTION_DIALOG as request code.
	 */
	public static void showBriefDescriptionDialog(Fragment fragment, String description) {
		DialogFragment dialog = new DescriptionSommaireDialog();
		Bundle args = new Bundle();
		args.putString(EXTRA_DESCRIPTION, description);
		dialog.setArguments(args);
		dialog.setTargetFragment(fragment, REQUEST_DESCRIPTION_DIALOG);
		dialog.show(fragment.getFragmentManager(), "tag");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read on every build from the kept arguments; without them the description stays null and
		// the text view shows nothing.
		if (getArguments() != null) {
			mDescription = getArguments().getString(EXTRA_DESCRIPTION);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.fragment_description_sommaire_dialog,	null);
		builder.setView(convertView);

		tvDescription = convertView.findViewById(R.id.tvDescriptionSommaireDialog);
		// Set as plain text, so any markup in the description is shown as written.
		tvDescription.setText(mDescription);

		builder.setTitle(getResources().getString(R.string.dialog_brief_description_title));
		builder.setIcon(R.drawable.ic_info_black_24dp);

		builder.setPositiveButton(getString(R.string.str_ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog; no result is sent to the target fragment.
						dismiss();
					}
				});
		return builder.create();
	}
}
