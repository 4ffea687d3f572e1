/*
 * Lets the user pick a whole-number quantity and hands it to the fragment that opened the dialog.
 * showChangeQtyDialogAlert passes the current quantity in the arguments and sets the caller as
 * target. onCreateDialog displays that quantity and wires the plus and minus buttons. On save it
 * casts the target to ChangeQtyListener and calls onChangeCurrentQty with the parsed field value.
 * The buttons and the save action all read the field through getQuantityToChange, which treats
 * unparseable text as zero.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_consumption_module.R;

public class ChangeQtyDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final int REQUEST_ADD_CURRENT_QTY_DIALOG = 4;
    private EditText etChangedQty;
    private TextView tvCurrentQty;
    private Button bt_decrease, bt_increase;
    private int mCurrentQty;
    private int mQuantityToChange;

    /**
     * The fragment argument must implement ChangeQtyListener, since the save button casts its
     * target to that type.
     */
    public static void showChangeQtyDialogAlert(double mQuantity, Fragment fragment) {
        DialogFragment dialogFragment = new ChangeQtyDialogFragment();
        Bundle args = new Bundle();
        args.putDouble("warehouseItemOrBatchOrOccurrence", mQuantity);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(fragment, REQUEST_ADD_CURRENT_QTY_DIALOG);
        dialogFragment.show(fragment.getFragmentManager(), "tag");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The double is truncated to an int for display, so 4.8 shows as "4".
            mCurrentQty = (int) getArguments().getDouble("warehouseItemOrBatchOrOccurrence");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View view = inflater.inflate(R.layout.fragment_dialog, null);
        builder.setView(view);

        //Finding elements
        tvCurrentQty = (TextView) view.findViewById(R.id.tv_current_quantity_dialog_value);
        etChangedQty = (EditText) view.findViewById(R.id.et_change_quantity_dialog_value);
        bt_decrease = (Button) view.findViewById(R.id.bt_decrease_dialog);
        bt_decrease.setOnClickListener(this);
        bt_increase  = (Button) view.findViewById(R.id.bt_increase_dialog);
        bt_increase.setOnClickListener(this);


        //Setting texts
        tvCurrentQty.setText(mCurrentQty + "");

        //Title, icon and buttons
        builder.setTitle(getString(R.string.str_edit_current_qty));
        builder.setIcon(R.drawable.ic_logo);
        // The saved value comes from the edit field, not from the displayed current quantity; an
        // empty or non-numeric field sends 0.
        builder.setPositiveButton(getString(R.string.button_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ChangeQtyListener) getTargetFragment()).onChangeCurrentQty(getQuantityToChange());
            }

        });

        return builder.create();
    }

    @Override
    public void onClick(View view) {

        String etChangedQuantityTxt = etChangedQty.getText().toString();

        // An empty field is first filled with 0, so pressing plus on an empty field gives 1.
        if(etChangedQuantityTxt.isEmpty()){
            etChangedQty.setText(String.valueOf(getQuantityToChange()));
        }
        if(view == bt_increase){
            etChangedQty.requestFocus();
            etChangedQty.setText(String.valueOf(getQuantityToChange() + 1));
        }else if (view == bt_decrease){
            etChangedQty.requestFocus();
            // Minus applies only above zero, so the buttons stop at 0.
            if(getQuantityToChange() > 0) {
                etChangedQty.setText(String.valueOf(getQuantityToChange() - 1));
            }
        }
    }

    private int getQuantityToChange(){
        try {
            // Any text Integer.parseInt rejects, such as "", "1.5" or "abc", yields 0, and the
            // result is also kept in mQuantityToChange.
            mQuantityToChange = Integer.parseInt(etChangedQty.getText().toString());
        }catch (Exception e){
            mQuantityToChange = 0;
        }
        return mQuantityToChange;
    }

    public interface ChangeQtyListener {
        void onChangeCurrentQty(int mQuantityChanged);

    }
}
