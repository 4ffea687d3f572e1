/*
 * Asks how many label copies to print and passes the count to the fragment that opened the dialog.
 * showPrintDialogAlert sets the caller as target without any arguments. onCreateDialog wires the
 * plus and minus buttons to the copies field, and the print button reads that field through
 * getQuantityToChange. A count of zero shows a toast instead of calling back; any other count goes
 * to onPrintCopiesNumber on the target. Cancel only dismisses.
 */
package com.welrenix.ad_inventory_consumption_module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_consumption_module.R;

public class PrintDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final int REQUEST_COPIES_PRINT_DIALOG = 5;
    private EditText etCopies;
    private Button bt_decrease, bt_increase;
    private int mQuantityToChange;
    private PrintDialogListener printDialogListener;

    /**
     * The fragment must implement PrintDialogListener, because the print button casts the target
     * to that type.
     */
    public static void showPrintDialogAlert(Fragment fragment) {
        DialogFragment dialogFragment = new PrintDialogFragment();
        dialogFragment.setTargetFragment(fragment, REQUEST_COPIES_PRINT_DIALOG);
        dialogFragment.show(fragment.getFragmentManager(), "tag");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.fragment_print_dialog, null);
        builder.setView(view);

        //Finding elements
        etCopies = (EditText) view.findViewById(R.id.et_copies_print_dialog_value);
        bt_decrease = (Button) view.findViewById(R.id.bt_decrease_print_dialog);
        bt_decrease.setOnClickListener(this);
        bt_increase = (Button) view.findViewById(R.id.bt_increase_print_dialog);
        bt_increase.setOnClickListener(this);

        //Title, icon and buttons
        builder.setTitle(getString(R.string.str_print_copies));
        builder.setIcon(R.drawable.ic_logo);
        builder.setPositiveButton(getString(R.string.str_print_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or non-numeric text also parses as 0, so it too ends in the toast
                        // rather than a print request. The field is parsed a second time for the
                        // callback, and both reads see the same text.
                        if (getQuantityToChange() == 0) {
                            Toast.makeText(getContext(), getResources().getString(R.string.toast_print_null_copies), Toast.LENGTH_SHORT).show();
                        } else {
                            ((PrintDialogListener) getTargetFragment()).onPrintCopiesNumber(getQuantityToChange());
                        }
                    }

                }
        );
        builder.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrintDialogFragment.this.dismiss();
                    }
                }
        )

        ;

        return builder.create();
    }

    @Override
    public void onClick(View view) {

        String etCopiesText = etCopies.getText().toString();

        // An empty field is first set to 0, so pressing plus on an empty field yields 1.
        if (etCopiesText.isEmpty()) {
            etCopies.setText(String.valueOf(getQuantityToChange()));
        }
        if (view == bt_increase) {
            etCopies.requestFocus();
            etCopies.setText(String.valueOf(getQuantityToChange() + 1));
        } else if (view == bt_decrease) {
            etCopies.requestFocus();
            // Minus does nothing at 0, so the buttons cannot take the count below zero.
            if (getQuantityToChange() > 0) {
                etCopies.setText(String.valueOf(getQuantityToChange() - 1));
            }
        }
    }

    private int getQuantityToChange() {
        try {
            // Integer.parseInt rejects blanks, decimals and numbers outside int range, and each of
            // these yields 0.
            mQuantityToChange = Integer.parseInt(etCopies.getText().toString());
        } catch (Exception e) {
            mQuantityToChange = 0;
        }
        return mQuantityToChange;
    }

    public interface PrintDialogListener {
        void onPrintCopiesNumber(int mPrintLabelCopies);

        void onNoPrint();

    }
}
