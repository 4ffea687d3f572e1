/*
 * Lets the user change the location and stock quantity of the first item in the "inventoryItems"
 * argument list. onCreateView copies that item's quantities, location and write permission into
 * fields, then wires up the buttons and text watchers. onClick updates the local quantity fields
 * at once, starts a location task, a quantity task or both through mTaskManager, and stores the
 * new values in the activity's result intent. When a quantity task succeeds, onTaskComplete
 * redraws the labels from those fields. Every click checks the permission read in onCreateView, so
 * the view must be created before any button works.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.dialog.DialogMessage;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.ad_inventory_management_module.task.InventoryItemLocationChangeTask;
import com.welrenix.ad_inventory_management_module.task.InventoryItemQTChangeTask;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.ArrayList;

public class WarehouseItemEditFragment extends TaskFragment implements View.OnClickListener{
    private TextView mCurrentQtyTextView;
    private TextView mAvailableQtyTextView;
    private EditText mLocationEditText;
    private EditText mChangeQtyEditText;
    private Button mIncreaseButton;
    private Button mDecreaseButton;
    private Button mSaveButton;
    private Button mSetButton;
    /**
     * Holds the last value parsed from the change field by getQuantityToChange, or 0 when the text
     * is not an integer.
     */
    private int mQuantityToChange;
    /**
     * These are local copies of the item's quantities. Save and Set change them before the server
     * task finishes; onTaskComplete then shows them, and the result intent returns them.
     */
    private int mCurrentQuantity;
    private int mAvailbleQuantity;
    private boolean mIsViewCreated = false;
    /**
     * Read from the item's extra info in onCreateView; while false, every button click only shows
     * the permission dialog.
     */
    private boolean aWritePermission = false;
    /**
     * Passed as the single string parameter of both change tasks.
     */
    private String mItemId;
    /**
     * Only element 0 of this list is ever read.
     */
    ArrayList<InventoryItem> mInventoryItems;

    /**
     * Keeps the caller's bundle unchanged, so it must hold a non-empty "inventoryItems" list.
     */
    public static WarehouseItemEditFragment newInstance(Bundle arguments) {
        WarehouseItemEditFragment warehouseItemEditFragment = new WarehouseItemEditFragment();
        warehouseItemEditFragment.setArguments(arguments);
        return warehouseItemEditFragment;
    }


    /**
     * Reads the first item and fills the labels, the location field and the listeners. It must run
     * before any click, because it sets the write permission and the quantity fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View warehouseItemFragmentEdit = inflater.inflate(R.layout.fragment_warehouse_item_edit, container, false);
        mIsViewCreated = true;

        // Without this, onCreateOptionsMenu is not called and the documents action does not
        // appear.
        setHasOptionsMenu(true);

        // An empty list makes get(0) throw; WarehouseItemFragment adds this fragment only for a
        // non-empty list.
        mInventoryItems = getArguments().getParcelableArrayList("inventoryItems");
        this.mCurrentQuantity = mInventoryItems.get(0).itemCurrentQuanty;
        this.mAvailbleQuantity = mInventoryItems.get(0).itemAvailableQuantity;
        mItemId = String.valueOf(mInventoryItems.get(0).itemID);

        mLocationEditText = (EditText) warehouseItemFragmentEdit.findViewById(R.id.editText_location_value);
        mCurrentQtyTextView = (TextView) warehouseItemFragmentEdit.findViewById(R.id.textView_actual_quantity_value);
        mAvailableQtyTextView = (TextView) warehouseItemFragmentEdit.findViewById(R.id.textView_available_quantity_value);

        mCurrentQtyTextView.setText(String.valueOf(mInventoryItems.get(0).itemCurrentQuanty));
        mAvailableQtyTextView.setText(String.valueOf(mInventoryItems.get(0).itemAvailableQuantity));
        mLocationEditText.setText(mInventoryItems.get(0).itemLocation);
        mIncreaseButton = (Button) warehouseItemFragmentEdit.findViewById(R.id.increase);
        mIncreaseButton.setOnClickListener(this);

        mDecreaseButton = (Button) warehouseItemFragmentEdit.findViewById(R.id.decrease);
        mDecreaseButton.setOnClickListener(this);

        mChangeQtyEditText = (EditText) warehouseItemFragmentEdit.findViewById(R.id.editText_change_quantity_value);

        mSaveButton = (Button) warehouseItemFragmentEdit.findViewById(R.id.save_quantity);
        mSaveButton.setVisibility(View.VISIBLE);
        mSaveButton.setOnClickListener(this);
        // Save starts disabled. It becomes enabled when the change field holds a non-zero integer
        // or when the location text is edited.
        mSaveButton.setEnabled(false);

        mSetButton = (Button) warehouseItemFragmentEdit.findViewById(R.id.set_quantity);
        mSetButton.setVisibility(View.VISIBLE);
        mSetButton.setOnClickListener(this);

        //Batćm culoarea roşie dacă am dus cantităţile pe minus
        changeTextColorQuantity(mCurrentQtyTextView);
        changeTextColorQuantity(mAvailableQtyTextView);

        mChangeQtyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-parses the whole field on each edit. For example, "0" disables Save, while
                // "-3" or "5" enables it. Text that is not an integer, such as "" or "-", leaves
                // Save as it is and resets both labels to the stored quantities.
                try {
                    int qtToChange = Integer.parseInt(mChangeQtyEditText.getText().toString());
                    if (qtToChange == 0) {
                        mSaveButton.setEnabled(false);
                    } else {
                        mSaveButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    mCurrentQtyTextView.setText("" + mCurrentQuantity);
                    mAvailableQtyTextView.setText("" + mAvailbleQuantity);
                }
            }
        });

        mChangeQtyEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down of Enter on the change field; key-up and every other
                // key fall through to default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });


        mLocationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables Save, even one that restores the original text; Save then
                // compares with itemLocation and sends no location task if the two match.
                mSaveButton.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Must run after mInventoryItems is assigned above.
        aWritePermission = mIsWritePermission();

        return warehouseItemFragmentEdit;

    }

    private boolean mIsWritePermission() {
        // If the key is missing, the null value cannot be unboxed and this throws.
        return (boolean) mInventoryItems.get(0).extraInfos.get("WAREHOUSE_WRITE_PERMISSION");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //add menu items from menu xml file
        inflater.inflate(R.menu.fragment_inventory_menu, menu);

        // Forces the documents action visible; the parent WarehouseItemFragment handles its
        // selection.
        MenuItem menuItem = menu.findItem(R.id.action_docs);
        menuItem.setVisible(true);
    }

    /**
     * Text that cannot be parsed counts as 0. For example, an empty field returns 0, so Increase
     * writes "1".
     */
    private int getQuantityToChange() {
        try {
            mQuantityToChange = Integer.parseInt(mChangeQtyEditText.getText().toString());
        } catch (Exception e) {
            mQuantityToChange = 0;
        }
        return mQuantityToChange;
    }

    /**
     * The colour depends only on the available quantity, so both labels turn red together once it
     * drops below 0.
     */
    public void changeTextColorQuantity(TextView textView) {
        if (mAvailbleQuantity < 0) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_color_quantity));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    /**
     * The signed change goes to the task's constructor, and the item ID is its only execute
     * parameter.
     */
    private void executeQTChangeTask(int quantityToModify, String mItemId) {
        InventoryItemQTChangeTask inventoryQTChangeTask = new InventoryItemQTChangeTask(getContext(), quantityToModify);
        mTaskManager.executeTask(inventoryQTChangeTask, new String[]{mItemId});
    }

    private void executeLocationChangeTask(String location, String mItemId) {
        InventoryItemLocationChangeTask inventoryLocationChangeTask = new InventoryItemLocationChangeTask(getContext(), location);
        mTaskManager.executeTask(inventoryLocationChangeTask, new String[]{mItemId});
    }

    @Override
    public void onClick(View v) {
        // The permission check covers all four buttons, including Increase and Decrease.
        if (!aWritePermission) {
            mShowWritePermissionDialog();
            return;
        }
        // Increase and Decrease step the parsed field value by one; for example, "2" becomes "1"
        // on Decrease. The text watcher then sets Save's state.
        if (v == mIncreaseButton) {
            mChangeQtyEditText.requestFocus();
            mChangeQtyEditText.setText(String.valueOf(getQuantityToChange() + 1));
        } else if (v == mDecreaseButton) {
            mChangeQtyEditText.requestFocus();
            mChangeQtyEditText.setText(String.valueOf(getQuantityToChange() - 1));
        } else if (v == mSaveButton) {
            try {
                int quantityToChange = Integer.parseInt(mChangeQtyEditText.getText().toString());
                // An amount larger than the available quantity only shows DialogMessage. For
                // example, with 5 available, entering 7 shows the dialog, while -3 passes and adds
                // stock.
                if (quantityToChange > mAvailbleQuantity) {
                    DialogMessage dialog = new DialogMessage();
                    dialog.show(getFragmentManager(), "error");
                } else {
                    // A location task is sent only when the text differs from the location the
                    // item arrived with.
                    if (!mLocationEditText.getText().toString().equals(mInventoryItems.get(0).itemLocation)) {
                        executeLocationChangeTask(mLocationEditText.getText().toString(), mItemId);
                    }
                    // A field reading "0" skips the quantity change, so Save can then send only
                    // the location.
                    if (!mChangeQtyEditText.getText().toString().equals("0")) {
                        if (!mChangeQtyEditText.getText().toString().equals("-")) {

                            // Modific cantitatile pe client, nu se mai asteapta dupa raspunsul de la server
                            mAvailbleQuantity = mAvailbleQuantity - getQuantityToChange();
                            mCurrentQuantity = mCurrentQuantity - getQuantityToChange();

                            executeQTChangeTask(-getQuantityToChange(), mItemId);
                        }
                    }
                    // setResult only replaces the pending result; the activity stays open, and the
                    // last Save or Set decides what the caller receives.
                    Intent intent = new Intent();
                    intent.putExtra("AVAILABLE_QUANTITY", mAvailbleQuantity);
                    intent.putExtra("CURRENT_QUANTITY", mCurrentQuantity);
                    intent.putExtra("LOCATION", mLocationEditText.getText().toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    // buton salvare ramanede deactivat
                    mSaveButton.setEnabled(false);
                }
            } catch (Exception e) {
                // A field that cannot be parsed is reset to "0", which also disables Save through
                // the text watcher.
                mChangeQtyEditText.setText("0");
            }
        } else if (v == mSetButton) { // la fel ca buton salvare (vezi comentarii acolo)
            // For Set, the field holds the new absolute current quantity, and the difference is
            // applied to both fields. For example, with current 12, available 10 and field "20",
            // the difference is 8, so current becomes 20, available becomes 18, and the task
            // receives 8. Set applies no available-quantity check.
            try {
                if (!mLocationEditText.getText().toString().equals(mInventoryItems.get(0).itemLocation)) {
                    executeLocationChangeTask(mLocationEditText.getText().toString(), mItemId);
                }
                if (!mChangeQtyEditText.getText().toString().equals("-")) {
                    int newQuantity = Integer.parseInt(mChangeQtyEditText.getText().toString());
                    int quantityToPost = newQuantity - mCurrentQuantity;
                    mAvailbleQuantity = mAvailbleQuantity + quantityToPost;
                    mCurrentQuantity = mCurrentQuantity + quantityToPost;
                    executeQTChangeTask(quantityToPost, mItemId);
                }
                Intent intent = new Intent();
                intent.putExtra("AVAILABLE_QUANTITY", mAvailbleQuantity);
                intent.putExtra("CURRENT_QUANTITY", mCurrentQuantity);
                intent.putExtra("LOCATION", mLocationEditText.getText().toString());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.putExtra("AVAILABLE_QUANTITY", mAvailbleQuantity);
                intent.putExtra("CURRENT_QUANTITY", mCurrentQuantity);
                intent.putExtra("LOCATION", mLocationEditText.getText().toString());
                getActivity().setResult(Activity.RESULT_OK, intent);
                mChangeQtyEditText.setText("0");
                e.printStackTrace();
            }

        }
    }

    /**
     * Only a successful quantity task refreshes the labels and colours, from the fields onClick
     * already changed. Setting the field to "0" also disables Save through the watcher.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        //verificam daca s-a terminat taskul si apoi ii setam rezultatul intr-un label
        if (task == null) {
            return;
        }
        if (task.isSuccess()) {
            if (task instanceof InventoryItemQTChangeTask) {
                mAvailableQtyTextView.setText(String.valueOf(mAvailbleQuantity));
                mCurrentQtyTextView.setText(String.valueOf(mCurrentQuantity));
                mChangeQtyEditText.setText("0");
                mChangeQtyEditText.clearFocus();
                //Batćm culoarea roşie dacă am dus cantităţile pe minus
                changeTextColorQuantity(mCurrentQtyTextView);
                changeTextColorQuantity(mAvailableQtyTextView);
            }
        } else {
            // A failed location task only removes focus; the edited text stays in the field.
            if (task instanceof InventoryItemLocationChangeTask) {
                mLocationEditText.clearFocus();
            }
        }
    }


    /**
     * Builds an informational dialog with a custom title; its OK button has an empty handler, so
     * clicking it just dismisses the dialog.
     */
    private void mShowWritePermissionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        final TextView title = new TextView(getContext());
        // Title Properties
        title.setText(getContext().getString(R.string.dialog_write_permission_title));
        title.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.RED);
        title.setTextSize(20);

        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setMessage(getContext().getResources().getString(R.string.msg_write_permission));
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
