/*
 * Shows an edit dialog for one inventory item, read from the argument "inventoryItem", with its
 * current and available quantity and its location. The user types a consume quantity or steps it
 * with the plus and minus buttons, and Save subtracts it from the current quantity. A location
 * change is sent by a background task as soon as the keyboard's Done action fires, independent of
 * Save or Cancel. On Save, the static listener set through newInstance first gets a copy of the
 * item with the new quantity and location, and then the quantity task runs.
 */
package com.welrenix.ad_inventory_management_module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.ad_inventory_management_module.task.InventoryItemLocationChangeTask;
import com.welrenix.ad_inventory_management_module.task.InventoryItemQTChangeTask;

public class DialogEditItem extends DialogFragment {

    Button increaseButton;
    Button decreaseButton;
    EditText itemLocationEditTextView;
    TextView itemActualQuantityTextView;
    EditText itemConsumeQuantityTextView;
    TextView itemAvailableQuantityTextView;

    String itemId;
    /**
     * Current quantity shown in the dialog; each save lowers it by the consume value before the
     * dialog closes.
     */
    int itemQT;

    /**
     * Last parsed consume value. getConsumeValue overwrites it from the field, so the buttons step
     * from whatever was typed: with "3" in the field, the increase button sets "4", and with an
     * empty field it sets "1".
     */
    private int increase;

    /**
     * This field is static, so the listener set through newInstance is shared by every instance.
     * It is cleared when the dialog is destroyed other than for a configuration change.
     */
    static OnSelectInventoryListener mInventoryListener;

    /**
     * Only stores the listener and builds no dialog; the fragment showing the dialog must still
     * carry an "inventoryItem" argument.
     */
    public static void  newInstance(OnSelectInventoryListener onSelectInventoryListener) {
        mInventoryListener = onSelectInventoryListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mInventoryListener = null;
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_warehouse_item_edit, null);
        builder.setView(view);

        // The arguments must hold a parcelable InventoryItem under this key, or the reads below
        // fail on null.
        InventoryItem inventoryItem = getArguments().getParcelable("inventoryItem");

        itemQT = inventoryItem.itemCurrentQuanty;
        itemId = String.valueOf(inventoryItem.itemID);

        itemLocationEditTextView = (EditText) view.findViewById(R.id.editText_location_value);
        itemActualQuantityTextView = (TextView) view.findViewById(R.id.textView_actual_quantity_value);
        itemAvailableQuantityTextView = (TextView) view.findViewById(R.id.textView_available_quantity_value);
        itemConsumeQuantityTextView = (EditText) view.findViewById(R.id.editText_change_quantity_value);

        itemActualQuantityTextView.setText(String.valueOf(inventoryItem.itemCurrentQuanty));
        itemLocationEditTextView.setText(inventoryItem.itemLocation);
        itemAvailableQuantityTextView.setText(String.valueOf(inventoryItem.itemAvailableQuantity));

        increaseButton = (Button) view.findViewById(R.id.increase);
        decreaseButton = (Button) view.findViewById(R.id.decrease);

        // Sets the colour of the actual quantity from the starting itemQT, before any edit.
        changeTextColorQuantity();

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getConsumeValue();
                increase = increase + 1;
                itemConsumeQuantityTextView.setText("" + increase);
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getConsumeValue();
                increase = increase - 1;
                itemConsumeQuantityTextView.setText("" + increase);
            }
        });

        // Consume the Enter key press in the quantity field
        itemConsumeQuantityTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the down event of Enter is swallowed; the up event and every other key fall
                // through to the default handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });

        itemLocationEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The location is saved at once here, so cancelling the dialog afterwards does not
                // undo it; focus then moves on to the quantity field.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    executelocationChangeTask(itemLocationEditTextView.getText().toString(), itemId);
                    itemConsumeQuantityTextView.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });


        builder.setTitle(getString(R.string.warehouse_edit_item_quantity));
        builder.setIcon(R.drawable.ic_logo);

        // This is positive Button
        builder.setPositiveButton(getString(R.string.button_save), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                InventoryItem itemBeforExecute = new InventoryItem();
                itemBeforExecute.itemID =itemId;
                // New quantity is itemQT minus the consume value: 10 with "3" typed gives 7, and
                // with "-3" it gives 13. The string round trip yields the same int.
                itemBeforExecute.itemCurrentQuanty = Integer.parseInt(String.valueOf(itemQT - getConsumeValue()));
                itemBeforExecute.itemLocation = itemLocationEditTextView.getText().toString();

                // The listener is told before the quantity task starts and only when one was
                // registered.
                if (mInventoryListener != null) {
                    mInventoryListener.onInvSelected(itemBeforExecute);
                }

                // getConsumeValue reparses the field on every call; the text is unchanged within
                // this handler, so each call returns the same value.
                executeQTChangeTask(itemQT - getConsumeValue(), itemId);

                itemActualQuantityTextView.setText(String.valueOf(itemQT - getConsumeValue()));

                Toast.makeText(DialogEditItem.this.getContext(), getString(R.string.quantity_change_message), Toast.LENGTH_LONG).show();

                // itemQT is lowered locally so the colour check below sees the new quantity before
                // the dialog is dismissed.
                itemQT -= getConsumeValue();
                itemActualQuantityTextView.setText(String.valueOf(itemQT));
                changeTextColorQuantity();
                DialogEditItem.this.dismiss();
            }
        });

        // This is negative Button
        builder.setNegativeButton(getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DialogEditItem.this.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Parses the consume field and stores the result in increase; empty text, a lone "-", or a
     * number outside int range all give 0.
     */
    public int getConsumeValue() {
        try {
            increase = Integer.parseInt(itemConsumeQuantityTextView.getText().toString());
        } catch (Exception e) {
            increase = 0;
        }
        return increase;
    }

    /**
     * Red below zero, black at zero or above: a quantity of -2 shows red, 0 and 5 show black.
     */
    public void changeTextColorQuantity() {
        if (itemQT < 0) {
            itemActualQuantityTextView.setTextColor(getResources().getColor(R.color.red_color_quantity));
        } else if (itemQT > 0) {
            itemActualQuantityTextView.setTextColor(getResources().getColor(R.color.black));
        } else if (itemQT == 0) {
            itemActualQuantityTextView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Both tasks get the fragment's context and the new value in their constructor, and the item
     * id as the execute argument.
     */
    private void executeQTChangeTask(int Quantity, String itemID) {
        new InventoryItemQTChangeTask(getContext(), Quantity).execute(itemID);
    }

    private void executelocationChangeTask(String location, String itemID) {
        new InventoryItemLocationChangeTask(getContext(), location).execute(itemID);
    }

    /**
     * Receives a fresh InventoryItem carrying only the id, new current quantity and location.
     */
    public interface OnSelectInventoryListener {
        void onInvSelected(InventoryItem inventoryItem);
    }

};
