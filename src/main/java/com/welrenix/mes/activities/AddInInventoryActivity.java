/*
 * Lets an operator add or remove a quantity of a warehouse item in inventory for one operation,
 * choosing an existing batch or a new one when the item is batch-managed. onCreate starts an
 * OperationQuantitiesTask for the operation ID from the intent, and when it finishes
 * onTaskComplete stores the result in mOperation and updateUI fills the labels and the batch list.
 * Validating goes through transferForWIBatch or transferForWIQuantity, which either open a
 * confirmation dialog whose answer comes back through this activity's listener methods or run
 * AddInInventoryTask directly. A successful AddInInventoryTask closes the screen. mOperationID,
 * mOperation, mSelectedBatch and mBatchsList are the shared state and are saved across recreation.
 */
package com.welrenix.mes.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.dialog.AddInWarningDialog;
import com.welrenix.mes.dialog.ConfirmCleanUpBatchsDialog;
import com.welrenix.mes.dialog.ConfirmNewBatchDialog;
import com.welrenix.mes.dialog.SelectionBatchListDialog;
import com.welrenix.mes.model.OperationQuantity;
import com.welrenix.mes.tasks.AddInInventoryTask;
import com.welrenix.mes.tasks.OperationQuantitiesTask;
import com.welrenix.task.WareHouseSearchingTask;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInInventoryActivity extends TaskActivity implements View.OnClickListener, AddInWarningDialog.ConfirmationListener,
        SelectionBatchListDialog.SelectionBatchListener, ConfirmNewBatchDialog.ConfirmAddNewBatchListener, ConfirmCleanUpBatchsDialog.ConfirmationCleanUpBatchsListener {

    /**
     * Bundle keys; OPERATION_ID also names the intent extra that carries the operation to load.
     */
    private static final String OPERATION = "OPERATION";
    private static final String OPERATION_ID = "OPERATION_ID";
    private static final String BATCH = "BATCH";
    private static final String BATCHS_LIST = "BATCHS_LIST";

    private OperationQuantity mOperation;
    private Batch mSelectedBatch;
    private String mOperationID;
    private int mQuantityToChange;

    /**
     * Stays null until a batch-managed operation is loaded, and becomes null again if the batch
     * JSON cannot be parsed, so readers check for null.
     */
    private ArrayList<Batch> mBatchsList = null;


    private TextView tvJODialog;
    private TextView tvWIDialog;
    private TextView tvJOQtyDialog;
    private TextView tvTotalQtyInInventory;
    private RelativeLayout rlBatchs;
    private EditText etBatch;
    private EditText etComment;
    private EditText etQty;
    private ImageButton ibSearch;
    private Button btNewBatch;
    private Button btDecrease;
    private Button btIncrease;
    private ImageButton ibResetBatch;
    private Button btValidate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_in_inventory);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The load task starts on every creation, including after recreation, and its result
        // replaces mOperation whenever it arrives.
        if (getIntent() != null){
            mOperationID = getIntent().getStringExtra(OPERATION_ID);
            mTaskManager.executeTask(new OperationQuantitiesTask(getApplicationContext(),mOperationID), new Void[0]);
        }

        // Restores the saved fields; mOperation is replaced by an empty OperationQuantity just
        // below, so the labels show data only once the load task returns.
        if (savedInstanceState != null){
            mOperationID = savedInstanceState.getString(OPERATION_ID);
            mOperation = savedInstanceState.getParcelable(OPERATION);
            mSelectedBatch = savedInstanceState.getParcelable(BATCH);
            mBatchsList = savedInstanceState.getParcelableArrayList(BATCHS_LIST);
        }

        // Gives the click handlers a non-null operation to read before the load task has
        // completed.
        mOperation = new OperationQuantity();

        tvJODialog = (TextView) findViewById(R.id.tvJODialog);
        tvWIDialog = (TextView) findViewById(R.id.tvWIDialog);
        tvJOQtyDialog = (TextView) findViewById(R.id.tvJOQtyDialog);
        tvTotalQtyInInventory= (TextView) findViewById(R.id.tvTotalQtyInInventory);
        rlBatchs = (RelativeLayout)findViewById(R.id.rl_batchs);
        etComment = (EditText) findViewById(R.id.et_comment_add_in_inventory);
        etBatch = (EditText)findViewById(R.id.et_batch_add_in_inventory);
        etQty = (EditText) findViewById(R.id.et_qty_add_in_inventory);

        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the caret to the end after every change, including the text set by the
                // plus and minus buttons.
                etQty.setSelection(etQty.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Empty text is turned into "0"; the setText call re-enters this method, but
                    // the text is then "0", so it stops there. Text with a minus sign only raises
                    // a toast and is kept, which can happen after the decrease button goes below
                    // zero.
                    if (etQty.getText().toString().isEmpty()) {
                        etQty.setText("0");
                    }
                    else if (etQty.getText().toString().contains("-")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_invalidQte), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    etQty.setText("0");
                }

            }
        });
        ibSearch = (ImageButton) findViewById(R.id.ib_search_batch);
        ibSearch.setOnClickListener(this);
        btNewBatch = (Button) findViewById(R.id.bt_new_batch);
        btNewBatch.setOnClickListener(this);
        btDecrease = (Button) findViewById(R.id.bt_decrease_add_in_inventory);
        btDecrease.setOnClickListener(this);
        btIncrease = (Button) findViewById(R.id.bt_increase_add_in_inventory);
        btIncrease.setOnClickListener(this);
        ibResetBatch = (ImageButton) findViewById(R.id.ib_reset_batch);
        ibResetBatch.setOnClickListener(this);
        btValidate = (Button) findViewById(R.id.btValidateAddInInventory);
        btValidate.setOnClickListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(OPERATION_ID,mOperationID);
        outState.putParcelable(OPERATION,mOperation);
        outState.putParcelable(BATCH,mSelectedBatch);
        outState.putParcelableArrayList(BATCHS_LIST, mBatchsList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the loaded operation into the labels; for a batch-managed item it shows the batch
     * section and parses the batch JSON, preselecting the batch when exactly one exists.
     */
    private void updateUI() throws JSONException {
        tvJODialog.setText(mOperation.getJobOrderName());
        tvWIDialog.setText(mOperation.getWarehouseItemName());
        tvJOQtyDialog.setText(""+mOperation.getRequiredQty());
        tvTotalQtyInInventory.setText(""+mOperation.getTotalInventoryQty());
        if(mOperation.isManagedBatch()) {
            rlBatchs.setVisibility(View.VISIBLE);
            mBatchsList = getBatchsList(mOperation.getBatchs());
            if(mBatchsList != null && mBatchsList.size() == 1) {
                etBatch.setText(mBatchsList.get(0).getName());
                mSelectedBatch = mBatchsList.get(0);
            }
        }
        else rlBatchs.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View view) {
        String currentQty= etQty.getText().toString();

        if (view == btIncrease) {
            etQty.requestFocus();
            // Adds one to the parsed value; text that does not parse counts as 0, so the field
            // then shows "1".
            etQty.setText(String.valueOf(getQuantityToChange()+1));
        } else if (view == btDecrease) {
            etQty.requestFocus();
            // The value may go negative but never below minus the total inventory quantity: with a
            // total of 5, -4 steps down to -5, and -5 stays at -5 because -5 > -5 is false.
            if (getQuantityToChange()>(-mOperation.getTotalInventoryQty())) {
                etQty.setText(String.valueOf(getQuantityToChange()-1));
            }
        } else if (view == btValidate) {
            // A change of zero is rejected with a toast before either transfer path runs.
            if(getQuantityToChange() != 0){

                if(mOperation.isManagedBatch())
                    transferForWIBatch();
                else
                    transferForWIQuantity();

            }else{
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_add_in_inventory_null_toast), Toast.LENGTH_LONG).show();
            }
        }
        else if (view == ibSearch) {
            searchBatch(mBatchsList);
        }
        else if (view == btNewBatch) {
            createBatch();
        }
        else if (view == ibResetBatch) {
            resetBatch();
        }
    }

    @Override
    public void onConfirmAddIn() {
        // The over-quantity warning was accepted, so the update is sent without a batch and
        // without cleaning up batches.
        executeTaskAddQtyWithCleanUp(false);
    }

    @Override
    public void onSelectionBatch(Batch batch) {
        etBatch.setText(batch.getName());
        mSelectedBatch = batch;
    }

    @Override
    public void onConfirmAddNewBatch() {
        // Confirming a new batch leads to a second dialog about cleaning up existing batches,
        // whose answer arrives in onAddWithCleanUpBatchs or onAddWithoutCleanUpBatchs.
        ConfirmCleanUpBatchsDialog.showCleanUpBatchsDialog(this);
    }

    @Override
    public void onAddWithCleanUpBatchs() {
        executeTaskAddQtyWithCleanUp(true);
    }

    @Override
    public void onAddWithoutCleanUpBatchs() {
        executeTaskAddQtyWithCleanUp(false);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // The type of the finished task decides the handling: a load result refreshes the screen,
        // and an inventory update either closes the screen on success or keeps it open with an
        // error toast so the user can try again.
        if (task != null) {
            try {
                if (task instanceof OperationQuantitiesTask) {
                    mOperation = ((OperationQuantitiesTask) task).getResult();
                    updateUI();
                }
                else if (task instanceof AddInInventoryTask){
                    boolean result = ((AddInInventoryTask) task).getResult();
                    if (result) {
                        Toast.makeText(this, getResources().getString(R.string.toast_update_quantities_in_inventory), Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(this, getResources().getString(R.string.toast_error_update_quantities_in_inventory), Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception e) {
                // Failures while reading a result or updating the screen are only logged, and the
                // screen is left as it was.
                Log.e("Tag", "Erreur OperationQuantitiesTask", e);
            }
        }
    }
    /**
     * Parses the field again on every call and caches the value in mQuantityToChange; non-integer
     * text such as "" or "1.5" gives 0.
     */
    private int getQuantityToChange() {

        try {
            mQuantityToChange = Integer.parseInt(etQty.getText().toString());
        } catch(Exception e) {
            mQuantityToChange = 0;
        }

        return mQuantityToChange;
    }

    /**
     * Empty batch text or no loaded list gives a toast. With no selection and existing batches,
     * which is the state after createBatch, the new-batch dialog opens. With no selection and an
     * empty list, the update is sent without a batch. Otherwise the selected batch's id is sent.
     */
    private void transferForWIBatch() {
        if(etBatch.getText().toString().isEmpty() || mBatchsList == null)
            Toast.makeText(this, getResources().getString(R.string.toast_select_batch), Toast.LENGTH_LONG).show();
        else {
            if(mSelectedBatch == null && mBatchsList.size()>0) {
                ConfirmNewBatchDialog.showConfirmAddNewBatchDialog(this, mOperation.getJobOrderName(), mBatchsList);
            } else{
                if(mSelectedBatch == null && mBatchsList.size() == 0)
                    executeTaskAddQtyWithCleanUp(false);
                else
                    mTaskManager.executeTask(new AddInInventoryTask(getApplicationContext(), mOperationID, getQuantityToChange(), etComment.getText().toString(), mSelectedBatch.getId(),false), new String[0]);
            }
        }
    }

    private void transferForWIQuantity() {
        // Warns when the change would reach the initial required quantity: with 100 required and
        // 90 already in inventory, adding 10 gives 100 <= 100 and the dialog opens, while adding 5
        // gives 95 and sends directly. The message is built from the change, the required quantity
        // and the quantity made by the tablet.
        if(mOperation.getInitRequiredQty() <= mOperation.getTotalQuantityAlreadyInInventory() + getQuantityToChange()) {
            AddInWarningDialog.showConfirmAddInDialog(this,
            MessageFormat.format(
                        getResources().getString(R.string.dialog_add_in_inventory_transfert_qty_warning),
                        getQuantityToChange(),
                        mOperation.getRequiredQty(),
                        mOperation.getRealQuantityMadeByTablet()
                )
            );
        } else
            executeTaskAddQtyWithCleanUp(false);
    }

    /**
     * The null and empty checks read the field, while the dialog gets the argument; onClick passes
     * the field itself, so both are the same list.
     */
    private void searchBatch(ArrayList<Batch> batchList) {
        if(mBatchsList == null || mBatchsList.isEmpty())
            Toast.makeText(this, getResources().getString(R.string.toast_no_batch_found), Toast.LENGTH_SHORT).show();
        else {
            SelectionBatchListDialog.showSelectionListDialog(this, batchList);
        }
    }

    /**
     * Clearing the selection marks the batch as new, and the placeholder label keeps the text
     * non-empty so that validation takes the new-batch path.
     */
    private void createBatch() {
        etBatch.setText(getResources().getString(R.string.dialog_add_in_inventory_new_batch_str));
        mSelectedBatch = null;
    }

    /**
     * Only the text is cleared and mSelectedBatch is kept, so validating now shows the
     * select-batch toast.
     */
    private void resetBatch() {
        etBatch.setText("");
    }



    /**
     * Expects a JSON array of objects with BATCH_ADOID and BATCH_NAME; on any failure, such as bad
     * JSON or a missing key, it logs and returns null, leaving no batch list to search.
     */
    private ArrayList<Batch> getBatchsList(String results) throws JSONException {
        try {
            ArrayList<Batch> batchs = new ArrayList<>();
            JSONObject jsonObject;

            JSONArray jsonarraybatchs = new JSONArray(results);
            for (int i = 0; i < jsonarraybatchs.length(); i++) {
                jsonObject = jsonarraybatchs.getJSONObject(i);
                batchs.add(new Batch(
                        jsonObject.getString("BATCH_ADOID"),
                        jsonObject.getString("BATCH_NAME"),
                        true
                    )
                );
            }
            return batchs;
        }
        catch (Throwable e) {
            Log.e(WareHouseSearchingTask.class.getSimpleName(), "Erreur WareHouseSearchingTask", e);
        }
        return null;
    }

    /**
     * Sends the update with a null batch id and passes cleanUpBatchs through; it serves new
     * batches, operations with no batches and items that are not batch-managed.
     */
    public void executeTaskAddQtyWithCleanUp(boolean cleanUpBatchs) {
        mTaskManager.executeTask(new AddInInventoryTask(getApplicationContext(), mOperationID, getQuantityToChange(),etComment.getText().toString(), null, cleanUpBatchs), new String[0]);
    }
}
