/*
 * Shows a connection setup dialog with one host field, fills it from saved preferences and saves
 * the edited value back when OK is pressed. onCreateDialog binds the field, fills it and wires the
 * buttons. The OK handler calls mCheckFields, which splits an optional ":port" suffix off the host
 * and writes the IP and port to shared preferences.
 */
package com.welrenix.mes.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.utils.SharedPrefsUtil;

public class SetupDialog extends DialogFragment {

    private static final String DEFAULT_PORT_NUMBER = "8182";

    @BindView(R.id.et_host)
    EditText hostET;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_setup, null);

        ButterKnife.bind(this, mView);
        this.setRetainInstance(true);

        // set the last saved IP value
        // show the port only when it differs from the default port number
        String port = SharedPrefsUtil.getPortNumber(getContext());
        // The port is shown only when it differs from 8182, so a saved host h with port 8182
        // appears as "h", while port 9000 appears as "h:9000".
        if (port.equals(DEFAULT_PORT_NUMBER))
            hostET.setText(SharedPrefsUtil.getIP(getContext()));
        else
            hostET.setText(SharedPrefsUtil.getIP(getContext()) + ":" + SharedPrefsUtil.getPortNumber(getContext()));

        hostET.requestFocus();

        builder.setTitle(getResources().getString(R.string.str_connection_setup));
        builder.setView(mView);

        // Add action buttons
        builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckFields();
            }
        });

        // A null listener still lets Cancel close the dialog, and nothing is saved.
        builder.setNegativeButton(getString(R.string.str_cancel), null);
        AlertDialog dialog =  builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Save setting data.
     * @return true if save successful, otherwise returns false.
     */
    private boolean mCheckFields() {
        String host = hostET.getText().toString().trim();
        // An empty or all-blank field saves nothing and returns false.
        if (!host.isEmpty()) {
            // For "h:9000" the part before the first colon becomes the IP and the second part
            // becomes the port. "h:" splits into one part because trailing empty strings are
            // dropped, so the default port is saved.
            if (host.contains(":")) {
                // save IP
                SharedPrefsUtil.setIP(getContext(), host.split(":")[0]);

                // save port number
                if (host.split(":").length != 1) {
                    SharedPrefsUtil.setPortNumber(getContext(), host.split(":")[1]);
                } else {
                    SharedPrefsUtil.setPortNumber(getContext(), DEFAULT_PORT_NUMBER);
                }
            } else {
                // save IP
                SharedPrefsUtil.setIP(getContext(), host);

                // save port number (default)
                SharedPrefsUtil.setPortNumber(getContext(), DEFAULT_PORT_NUMBER);
            }
            return true;
        }
        return false;
    }
}
