/*
 * Shows one operation's quantities and lets the operator send good and scrap counts for it. On
 * creation the fragment either restores a saved OperationQuantity or, when an
 * IMESOperationControler is attached, starts an OperationQuantitiesTask through mTaskManager.
 * onTaskComplete stores that result, and updateQuantities writes it into the labels and resets
 * both inputs to "0". The send button builds an OperationRepresentation and posts it on a
 * background thread with UpdateQTTask. syncQTValues then notifies the controller, copies back four
 * quantities and starts a reload. onResume and swipe-to-refresh also start reloads.
 */
package com.welrenix.mes.fragments.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.model.OperationQuantity;
import com.welrenix.mes.tasks.OperationQuantitiesTask;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.UtilTCM;

import java.util.HashMap;

/**
 * See {@link TaskFragment}
 */
public class QuantityEditorFragment extends TaskFragment implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreateView fills these six fields through
     * QuantityEditorFragment_ViewBinding, so none of them can be used before the view is inflated.
     */
    @BindView(R.id.good_req_qty) TextView tvGoodReqQty;
    @BindView(R.id.remaining_value) TextView tvRemainingQty;
    @BindView(R.id.edit_good_qty) EditText etGoodQty;
    @BindView(R.id.edit_scrap_qty) EditText etScrapQty;
    @BindView(R.id.button_send) Button btValidate;
    @BindView(R.id.srl_op_qty_info) SwipeRefreshLayout mSwipeRefreshLayout;

    private View mView;
    private IMESOperationControler mController;
    /**
     * Both totals start at 0.0 and nothing in this class assigns them again, so the check in
     * onClick reduces to testing whether the entered values are negative.
     */
    private Double mTotalGoodQty = 0.0, mTotalScrapQty = mTotalGoodQty;
    /**
     * Holds the latest loaded quantities. onTaskComplete replaces it, even with null, onCreateView
     * restores it from the saved state, and syncQTValues overwrites four of its values.
     */
    private OperationQuantity operationQuantity;

    private String mOperationID;
    /**
     * These are the bundle keys shared by onSaveInstanceState and onCreateView for the operation
     * id and the parcelled quantities.
     */
    public static final String EXTRA_OP_ID = "EXTRA_OP_ID";
    public static final String EXTRA_OPERATION_QUANTITY = "EXTRA_OPERATION_QUANTITY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept in mView because updateQuantities looks up labels in it and the
        // Snackbar is anchored to it.
        mView = inflater.inflate(R.layout.fragment_quantity_editor, null);

        ButterKnife.bind(this, mView);

        // Starting at "0" means the first parse in the watcher succeeds instead of falling into
        // the reset path.
        etGoodQty.setText("0");
        etGoodQty.setOnFocusChangeListener(new OnEditTextFocusChangeListener());
        etGoodQty.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try
                {
                    // The whole text must parse as an int. For example, an empty field, "-" alone
                    // or "1.5" throws, and the catch block puts "0" back. A negative value only
                    // shows a toast and leaves the button in its current state.
                    Integer value = Integer.parseInt(etGoodQty.getText().toString());
                    if(value < 0)
                    {
                        Toast.makeText(getContext(), getString(R.string.toast_invalidQte), Toast.LENGTH_SHORT).show();

                    }
                    else if ( value >= 0)
                    {
                        btValidate.setEnabled(true);
                    }

                }catch (Exception e){
                    // setText fires this watcher once more, but "0" parses, so the second pass
                    // just enables the button and does not loop.
                    etGoodQty.setText("0");
                    int position = etGoodQty.getText().length();
                    etGoodQty.setSelection(position);

                }



            }

        });

        etScrapQty.setText("0");
        etScrapQty.setOnFocusChangeListener(new OnEditTextFocusChangeListener());
        etScrapQty.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try
                {

                    Integer value = Integer.parseInt(etScrapQty.getText().toString());
                    // The "-" test also catches text such as "-0", which parses to 0 and would
                    // otherwise pass.
                    if(value < 0 || etScrapQty.getText().toString().contains("-"))
                    {
                        Toast.makeText(getContext(), getString(R.string.toast_invalidQte), Toast.LENGTH_SHORT).show();

                    }
                    else if ( value >= 0)
                    {
                        btValidate.setEnabled(true);
                    }

                }catch (Exception e){
                    etScrapQty.setText("0");
                    int position = etScrapQty.getText().length();
                    etScrapQty.setSelection(position);
                }


            }
        });


        // This default stays in place only when there is neither saved state nor a controller.
        // getParcelable below may replace it with null.
        operationQuantity = new OperationQuantity();

        // A restored state redraws from the bundle without a network call. onResume still reloads
        // afterwards whenever the id is non-empty.
        if(savedInstanceState != null)
        {
            mOperationID = savedInstanceState.getString(EXTRA_OP_ID);
            operationQuantity = savedInstanceState.getParcelable(EXTRA_OPERATION_QUANTITY);
            updateQuantities();

        }
        else if(mController != null)
        {
            // onAttach runs before onCreateView, so mController is normally set here. onResume
            // then starts a second load with the same id.
            mOperationID = mController.getOperationID();
            mTaskManager.executeTask(new OperationQuantitiesTask(getContext(), mOperationID));
        }

        btValidate.setOnClickListener(this);

        // setColorScheme takes color resource ids, not resolved color values.
        mSwipeRefreshLayout.setColorScheme(R.color.blue, R.color.purple,
                R.color.green, R.color.orange);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When the connection check fails, the spinner is stopped and a Snackbar offers to
                // open the Wi-Fi settings.
                if(UtilTCM.verifyConnection(getActivity())){
                    //finishing the load
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sleeping on a worker thread keeps the spinner visible for one second
                            // without blocking the UI. The task is then started back on the UI
                            // thread.
                            SystemClock.sleep(1000);

                            // getActivity returns null if the fragment was detached during the
                            // pause, and then nothing is run.
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    OperationQuantitiesTask task = new OperationQuantitiesTask(getContext(),mOperationID);
                                    mTaskManager.executeTask(task);
                                    // The spinner stops as soon as the task is started, not when
                                    // the task completes.
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }).start();

                }else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(mView,getResources().getString(R.string.toast_connexion_failed),
                            Snackbar.LENGTH_LONG).setAction("Ok",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    }).setActionTextColor(getActivity().getResources().getColor(R.color.color_orange_welrenix)).show();

                }


            }
        });


        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // executes the task, if only mOperationID is not null or empty
        if(mOperationID != null && !mOperationID.isEmpty())
            mTaskManager.executeTask(new OperationQuantitiesTask(getContext(), mOperationID));
    }

    //saves the state of the fragment
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saving the id and the quantities lets a recreated fragment redraw without waiting for
        // the network.
        state.putString(EXTRA_OP_ID, mOperationID);
        state.putParcelable(EXTRA_OPERATION_QUANTITY, operationQuantity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // we have to make sure that the activity is an instance of IMESOperationController
        if(!(context instanceof IMESOperationControler))
            throw new IllegalStateException(getResources().getString(R.string.must_implement_IMESOperationController));
        // The cast is safe only because of the instanceof check just above. The controller is used
        // for the id and for qtiesChanged.
        mController = (IMESOperationControler)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared on detach. UpdateQTTask.onPostExecute returns early when there
        // is no context, so syncQTValues does not reach this null.
        mController = null;
    }

    /**
     * Runs on the UI thread from onPostExecute; a null argument means the id was null or the
     * request failed, and then the error is shown and the button enabled again.
     */
    void syncQTValues(OperationRepresentation operationRepresentation)
    {
        if(operationRepresentation != null)
        {
            // The controller receives the full server response before any local values change.
            mController.qtiesChanged(operationRepresentation);

            // Each of the four keys must be present in the response map; intValue truncates, so
            // 2.7 becomes 2. A page whose quantities never loaded has none to update.
            if (operationQuantity != null) {
                operationQuantity.setUserGoodQty(operationRepresentation.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_GOOD_QTY).intValue());
                operationQuantity.setUserScrapQty(operationRepresentation.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_SCRAP_QTY).intValue());
                operationQuantity.setCurrentGoodQty(operationRepresentation.getQuantityMap().get(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY).intValue());
                operationQuantity.setCurrentScrapQty(operationRepresentation.getQuantityMap().get(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY).intValue());
            }

            // This re-enables the button that onClick disabled before sending.
            btValidate.setEnabled(true);
            DialogUtil.showToast(getContext(), getResources().getString(R.string.qty_updated));

            // The reload refreshes every label. Through updateQuantities it also resets both
            // inputs to "0".
            OperationQuantitiesTask task = new OperationQuantitiesTask(getContext(),mOperationID);
            mTaskManager.executeTask(task);
        }
        else
        {
            DialogUtil.showToast(getContext(), getResources().getString(R.string.toast_update_error));
            btValidate.setEnabled(true);
        }


    }

    /**
     * Writes each value of operationQuantity into its label by string concatenation, for example
     * 12 becomes "12". If operationQuantity is null or a view is missing, the exception is caught,
     * logged and shown as a warning toast. Either way, both inputs are then set to "0". That fires
     * their watchers, which parse 0 and so enable the send button.
     */
    public void updateQuantities() {


        try {
            tvGoodReqQty.setText("" + operationQuantity.getRequiredQty());
            TextView tv = mView.findViewById(R.id.init_req_qty);
            tv.setText("" + operationQuantity.getInitRequiredQty());
            tv = mView.findViewById(R.id.tv_total_qty_in_inventory);
            tv.setText("" + operationQuantity.getTotalInventoryQty());
            tv = mView.findViewById(R.id.scrap_allowed_qty);
            tv.setText("" + operationQuantity.getAllowedScrapQty());
            tv = mView.findViewById(R.id.to_produce_value);
            tv.setText("" + operationQuantity.getPendingQty());
            tv = mView.findViewById(R.id.good_by_you_qty);
            tv.setText("" + operationQuantity.getUserGoodQty());
            tv = mView.findViewById(R.id.scrap_by_you_qty);
            tv.setText("" + operationQuantity.getUserScrapQty());
            tv = mView.findViewById(R.id.good_total_qty);
            tv.setText("" + operationQuantity.getCurrentGoodQty());
            tv = mView.findViewById(R.id.scrap_total_qty);
            tv.setText("" + operationQuantity.getCurrentScrapQty());
            tvRemainingQty.setText("" + operationQuantity.getRemainingQty());
        }catch (Exception e)
        {
            Log.e(QuantityEditorFragment.class.getSimpleName(), "Error inside updateQuantities() Method");
            Toast.makeText(getContext(), getResources().getString(R.string.dialog_operations_quantities_warning_message), Toast.LENGTH_SHORT).show();
        }
        etGoodQty.setText("0");
        etGoodQty.clearFocus();
        etScrapQty.setText("0");
        etScrapQty.clearFocus();



    }

    @Override
    public void onClick(View view) {
        // goodQty starts at 0.0 so it has a value if parsing fails. If the good field fails,
        // scrapQty is set to 0.0 as well and the zero check below returns. If only the scrap field
        // fails, the parsed good count is kept.
        double goodQty = 0.0;
        double scrapQty;

        try{
            goodQty = Double.parseDouble(etGoodQty.getText().toString());
            scrapQty = Double.parseDouble( etScrapQty.getText().toString());

        }catch (Exception ex)
        {
            DialogUtil.showToast(getContext(), getResources().getString(R.string.str_invalid_qty));
            scrapQty = 0.0;
        }

        // With both totals at 0.0, entering good -3 gives -3 < 0, so a toast is shown and nothing
        // is sent.
        if(mTotalGoodQty + goodQty < 0 ||  mTotalScrapQty + scrapQty < 0)
        {
            DialogUtil.showToast(getContext(), getResources().getString(R.string.str_smaller_than_total_qty));
            return;
        }

        // nothing to send when both quantities are zero
        if(goodQty == 0.0 && scrapQty == 0.0)
            return;

        // Only the two user counts are sent. syncQTValues expects the response map to carry four
        // keys.
        final HashMap<OperationQuantitiesNamesEnum, Double> mQuantityMap = new HashMap<>();
        mQuantityMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, goodQty);
        mQuantityMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, scrapQty);

        // initializes the operationRepresentation that gonna be send to server
        final OperationRepresentation operationRep = new OperationRepresentation();
        operationRep.setId(mOperationID);
        operationRep.setQuantityMap(mQuantityMap);

        UpdateQTTask task = new UpdateQTTask(getContext());
        task.execute(operationRep);

        // The button stays disabled until syncQTValues runs, which prevents a second send while
        // the request is in flight.
        btValidate.setEnabled(false);

    }

    /**
     * This is an inner class, so it calls the fragment's getContext and syncQTValues directly.
     * mContext is used only to read the token.
     */
    public class UpdateQTTask extends AsyncTask<OperationRepresentation, Void, OperationRepresentation> {

        private Context mContext;

        public UpdateQTTask(Context context) {
            mContext = context;
        }

        @Override
        protected OperationRepresentation doInBackground(OperationRepresentation... params)
        {
            OperationRepresentation operationRepresentation = params[0];
            String id = operationRepresentation.getId();
            if(id != null) {
                try {
                    // The client is built for "operations/{id}?param=goodandscrapqt", and the
                    // stored token is attached before the update call. The call's return value
                    // becomes the task result.
                    IOperationResource operationResource = RestUtil.createClientResource(getContext(), "operations/" + id + "?param=goodandscrapqt").wrap(IOperationResource.class);
                    operationRepresentation.setToken(SharedPrefsUtil.getToken(mContext));
                    return operationResource.updateGoodAndScrapQuantity(operationRepresentation);
                } catch (Exception e) {
                    // Any failure is logged; returning null makes syncQTValues show the error.
                    Log.e(UpdateQTTask.class.getSimpleName(), "", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(OperationRepresentation operationRepresentation) {
            // When the fragment has no context (it has been detached), the result is dropped, so
            // syncQTValues never uses a cleared controller.
            if (getContext() == null) {
                return;
            }
            syncQTValues(operationRepresentation);
            super.onPostExecute(operationRepresentation);
        }

    }

    /**
     * Selecting all the text on focus lets a typed digit replace the "0" instead of being appended
     * to it.
     */
    public class OnEditTextFocusChangeListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View view, boolean b) {
            if(b && view instanceof EditText)
                ((EditText)view).selectAll();
        }
    }

    /**
     * Only OperationQuantitiesTask results are handled. A null result shows an error toast and
     * leaves operationQuantity null, so syncQTValues then skips copying values into it. Any
     * exception is logged and ignored.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        try{
            if(task != null && task instanceof OperationQuantitiesTask) {
                operationQuantity = ((OperationQuantitiesTask)task).getResult();
                if(operationQuantity != null){
                    updateQuantities();
                }
                else {
                    Toast.makeText(getContext(), getResources().getString(R.string.dialog_operations_quantities_error_message), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e) {Log.e("Tag", "Erreur OperationQuantitiesTask", e);}

    }
}
