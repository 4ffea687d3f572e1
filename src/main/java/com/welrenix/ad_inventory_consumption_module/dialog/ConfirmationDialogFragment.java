/*
 * Asks the user to confirm a consumption by showing a quantity string, and on confirmation returns
 * an int to the fragment that opened it. showConfirmConsumptionDialog stores the text and the int
 * in the arguments and sets the caller as target. onCreateDialog reads them back and shows the
 * text as given. Continue calls onConfirmConsumption on the target with that same int, while
 * Cancel only dismisses.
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

public class ConfirmationDialogFragment extends DialogFragment {

    private static final int REQUEST_CONFIRM_QTY_TO_CONSUME_DIALOG = 4;
    private TextView tvChangedQty;
    private String mQuantityToChange;
    private int mView;


    /**
     * aLin is stored under "VIEW" and handed back untouched through onConfirmConsumption, so the
     * caller gets back exactly the value it supplied. The fragment must implement
     * ConfirmationListener, because Continue casts the target to that type.
     */
    public static void showConfirmConsumptionDialog(Fragment fragment, int aLin, String aQtyToConsumeStr) {
        DialogFragment dialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_QTY_TO_CHANGE", aQtyToConsumeStr);
        args.putInt("VIEW", aLin);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(fragment, REQUEST_CONFIRM_QTY_TO_CONSUME_DIALOG);
        dialogFragment.show(fragment.getFragmentManager(), "tag");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // With no arguments, mQuantityToChange stays null and mView stays 0, which is the
            // value Continue would then report.
            mQuantityToChange = getArguments().getString("EXTRA_QTY_TO_CHANGE");
            mView = getArguments().getInt("VIEW");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.fragment_confirmation_dialog, null);
        builder.setView(view);

        //Finding elements
        tvChangedQty = (TextView) view.findViewById(R.id.tv_changedQty);

        //Setting texts
        tvChangedQty.setText(mQuantityToChange);

        //Title, icon and buttons
        builder.setTitle(getString(R.string.str_Consumption));
        builder.setIcon(R.drawable.ic_logo);

        // The int read from the arguments is what reaches the listener; the displayed text is not
        // passed back.
        builder.setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((ConfirmationDialogFragment.ConfirmationListener) getTargetFragment()).onConfirmConsumption(mView);
            }

        });

        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel reports nothing to the target.
                ConfirmationDialogFragment.this.dismiss();
            }
        });

        return builder.create();
    }

    public interface ConfirmationListener {
        void onConfirmConsumption(int mView);

    }
}
