/*
 * Shows a warning message supplied by the caller, with a single Continue button that only closes
 * the dialog. showWarningConsumptionDialog puts the message in the arguments and sets the caller
 * as target with request code 6. onCreateDialog reads the message back and displays it as given.
 * Nothing from this dialog calls back into the target.
 */
package com.welrenix.ad_inventory_consumption_module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_consumption_module.R;

public class ConsumptionWarningDialogFragment extends DialogFragment {
    private static final int REQUEST_WARNING_MESSAGE_DIALOG = 6;
    private TextView tvWarningMessage;
    private String mWarningMessage;

    /**
     * The fragment passed in needs no listener interface, since the target is never cast or
     * called.
     */
    public static void showWarningConsumptionDialog(Fragment fragment, String aWarningMessage) {
        DialogFragment dialogFragment = new ConsumptionWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_WARNING_MESSAGE", aWarningMessage);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(fragment, REQUEST_WARNING_MESSAGE_DIALOG);
        dialogFragment.show(fragment.getFragmentManager(), "tag");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // With no arguments, the message stays null and the text view is given null.
            mWarningMessage = getArguments().getString("EXTRA_WARNING_MESSAGE");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.fragment_consumption_warning_dialog, null);
        builder.setView(view);

        //Finding elements
        tvWarningMessage= (TextView) view.findViewById(R.id.tv_warning_message);

        //Setting texts
        tvWarningMessage.setText(mWarningMessage);

        //Title, icon and buttons
        builder.setTitle(getString(R.string.str_warning_title));
        builder.setIcon(R.drawable.ic_warning_orange_300_24dp);

        // Add action buttons
        builder.setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Continue only dismisses; the caller is not notified.
                ConsumptionWarningDialogFragment.this.dismiss();
            }
        });

        return builder.create();
    }
}
