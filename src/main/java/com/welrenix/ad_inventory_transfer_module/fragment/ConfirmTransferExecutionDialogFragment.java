/*
 * Asks the user to confirm an inventory transfer; the execute button runs every registered
 * callback in the order added, and cancel only dismisses the dialog.
 */
package com.welrenix.ad_inventory_transfer_module.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.welrenix.ad_inventory_transfer_module.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmTransferExecutionDialogFragment extends DialogFragment {

    /**
     * Callbacks live only in this instance and are not written to saved state, so a re-created
     * dialog has none until they are added again.
     */
    List<Runnable> listeners = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.msg_confirm_inventory_transfer))
                .setPositiveButton(R.string.execute, (dialog, which) -> {
                    for(Runnable r : listeners) {
                        r.run();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss());
        return builder.create();
    }

    public void addOnExecuteTransferListener(Runnable r) {
        this.listeners.add(r);
    }
}
