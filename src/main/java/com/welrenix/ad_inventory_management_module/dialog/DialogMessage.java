/*
 * Shows a fixed error alert for an invalid quantity: the message goes into the text view of a
 * custom layout, and the title and icon come from resources. It takes no arguments and reports
 * nothing back, and its single OK button only closes it.
 */
package com.welrenix.ad_inventory_management_module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welrenix.ad_inventory_management_module.R;

public class DialogMessage extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_layout, null);
        builder.setView(view);

        TextView textViewMessage = (TextView) view.findViewById(R.id.text_message);
        // The text always comes from the same string resource; nothing passed in can change it.
        textViewMessage.setText(getString(R.string.invalid_quantity));

        builder.setTitle(getString(R.string.quantity_error));

        builder.setIcon(R.drawable.ic_logo);

        // This is positive Button
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Dismissing is all the button does; no caller is notified of the press.
                DialogMessage.this.dismiss();
            }
        });

        return builder.create();
    }
}
