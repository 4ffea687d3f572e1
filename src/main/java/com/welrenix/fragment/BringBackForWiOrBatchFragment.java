/*
 * Lets the user enter a quantity to bring back for one warehouse item or batch of a job order, and
 * submits it as a background save. The two IDs come from the fragment arguments, are replaced by
 * saved instance state after recreation, and can be switched later through mUpdateUI, which also
 * resets the quantity field to 0. Either button parses the field and, for a positive amount, hands
 * a SaveCommandTask to the inherited task manager. onTaskComplete then reports the outcome, and
 * the success dialog tells the parent ReturnInventoryJOFragment to reset this view.
 */
package com.welrenix.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrenix.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.task.CreateOccurrenceTask;
import com.welrenix.task.SaveCommandTask;

public class BringBackForWiOrBatchFragment extends TaskFragment implements View.OnClickListener {

    private EditText et_qty;
    private Button bt_save;
    private Button bt_saveAndPrint;

    private String wiOrBatchID;
    private String jobOrderADOID;

    public BringBackForWiOrBatchFragment() { }

    /**
     * On create view.
     *
     * @param inflater the inflater
     * @param container the container
     * @param savedInstanceState the saved instance state
     *
     * @return the view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_bring_back_for_wi_or_batch, null);

        // Arguments must be set before the view is created; without them getArguments returns null
        // and this line throws.
        Bundle args = this.getArguments();
        jobOrderADOID = args.getString("JOB_ORDER_ADOID");
        wiOrBatchID = args.getString("warehouseItemOrBatchID");


        // Saved values take priority over the arguments, so IDs changed through mUpdateUI survive
        // recreation instead of reverting to the original arguments.
        if (savedInstanceState != null){
            jobOrderADOID = savedInstanceState.getString("JOB_ORDER_ADOID");
            wiOrBatchID = savedInstanceState.getString("warehouseItemOrBatchID");

            savedInstanceState.remove("JOB_ORDER_ADOID");
            savedInstanceState.remove("warehouseItemOrBatchID");
        }

        et_qty = (EditText)v.findViewById(R.id.et_input_qty);
        et_qty.setText(getStringValue(0));

        bt_save = (Button)v.findViewById(R.id.b_save);
        bt_save.setOnClickListener(this);

        bt_saveAndPrint = (Button)v.findViewById(R.id.but_ok_and_print);
        bt_saveAndPrint.setOnClickListener(this);

        return v;
    }

    /**
     * On save instance state.
     *
     * @param outState the out state
     */
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString("JOB_ORDER_ADOID", this.jobOrderADOID);
        outState.putString("warehouseItemOrBatchID", this.wiOrBatchID);
    }

    /**
     * Must be called after onCreateView, since it writes to et_qty. Only a null ID is rejected;
     * jobOrderADOID is stored as given.
     */
    public void mUpdateUI(String wiOrBatchID,String jobOrderADOID){

        if(wiOrBatchID==null)
            throw new IllegalStateException("The ID must be valid, not null or empty.");

        this.jobOrderADOID = jobOrderADOID;
        this.wiOrBatchID = wiOrBatchID;

        et_qty.setText(getStringValue(0));

    }

    public void onClick(View v){

        if(v == bt_save){
            save(false);
            GeneralUtil.hideKeyboard(getContext());
        }
        else if(v == bt_saveAndPrint){
            save(true);
            GeneralUtil.hideKeyboard(getContext());
        }
    }

    /**
     * The cast truncates toward zero, so 2.9 gives "2" and -1.5 gives "-1"; the calls here pass 0,
     * which gives "0".
     */
    private String getStringValue(double d){

        return "" + (int)d;

    }

    private void save(boolean printLabel){

        try{
            // Any parse failure, such as empty text or "abc", lands in the catch and shows the
            // same toast as a non-positive amount. "3.5" starts a save of 3.5, while "0", "-2" and
            // "NaN" fail the > 0 test.
            Double valuee = Double.valueOf("" + et_qty.getText().toString());

            if(valuee > 0)
                mTaskManager.executeTask(new SaveCommandTask(getActivity(),jobOrderADOID,wiOrBatchID,valuee, printLabel), new String[0]);
            else
                Toast.makeText(getActivity(),getResources().getString(R.string.toast_valid_qty),Toast.LENGTH_SHORT).show();

        }catch(Exception e){
            Toast.makeText(getActivity(),getResources().getString(R.string.toast_valid_qty),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A null task or a task that did not succeed shows no message. A successful task whose boolean
     * result is false shows the error toast. CreateOccurrenceTask results are handled the same way
     * as saves, with their own success text.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

        if (task == null) {
            return;
        }

        if (task.isSuccess()) {
            if(task instanceof SaveCommandTask){
                if(((SaveCommandTask) task).getResult()){
                    showDialog(getResources().getString(R.string.toast_success_update));
                }else{
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_error_update), Toast.LENGTH_SHORT).show();
                }
            }
            if(task instanceof CreateOccurrenceTask){
                if(((CreateOccurrenceTask) task).getResult()){
                    showDialog(getResources().getString(R.string.toast_occ_success_update));
                }else{
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_error_update), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showDialog(String text){

        // The dialog button casts the parent fragment to ReturnInventoryJOFragment, so this
        // fragment must be nested in one. Otherwise the click throws ClassCastException, or
        // NullPointerException when there is no parent.
        DialogUtil.showAlertDialog(getContext(), getResources().getString(R.string.toast_update), text, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ((ReturnInventoryJOFragment)BringBackForWiOrBatchFragment.this.getParentFragment()).resetBringBackFragment();
            }
        });
    }
}
