/*
 * Shows an operation's resource, name and job order, along with a status spinner and a time field,
 * and sends a time adjustment request for that operation when Submit is pressed. The operation's
 * fields arrive as a string list indexed by EOperationUI ordinals, which is kept in the arguments
 * and in saved state. onCreateDialog builds the dialog and restores the list, and onCreateView
 * fills the views from it. onShow replaces the button handlers, so invalid input keeps the dialog
 * open.
 */
package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.restlet.representation.OperationAdjustTimeRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.tasks.asynctasks.TimeAdjustementRequireTask;

import java.util.ArrayList;

public class TimeAdjustmentDialog extends DialogFragment implements DialogInterface.OnShowListener,
        AdapterView.OnItemSelectedListener {

    // Fields
    public static final String INFO_LIST = "INFO_LIST";
    /**
     * Values are read by position, e.g. get(EOperationUI.STAGE.ordinal()), so the list order must
     * match the enum's declaration order.
     */
    private ArrayList<String> mOperationInfo;

    private TextView mWorkUnitNameTextView, mOperationNameTextView, mJONameTextView;
    private Spinner mStatusSpinner;
    private EditText mTimeEditText;

    private Button mPositiveButton;
    private Button mNegativeButton;

    public static TimeAdjustmentDialog newInstance(ArrayList<String> list) {
        TimeAdjustmentDialog mDialog = new TimeAdjustmentDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(INFO_LIST, list);
        mDialog.setArguments(args);
        return mDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_fragment_time_adjustment, null);

        setRetainInstance(true);

        mWorkUnitNameTextView = mView.findViewById(R.id.textView_resource_name_value);
        mOperationNameTextView = mView.findViewById(R.id.textView_operation_name_value);
        mJONameTextView = mView.findViewById(R.id.textView_job_order_id_value);
        mStatusSpinner = mView.findViewById(R.id.spinner_status);
        mTimeEditText = mView.findViewById(R.id.editText_time_value);

        // status spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.status_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStatusSpinner.setAdapter(adapter);
        mStatusSpinner.setOnItemSelectedListener(this);

        // builder
        builder.setView(mView);
        builder.setTitle(R.string.dialog_time_adjustment_title);

        // The null listener here only creates the button; onShow installs the real handler, which
        // decides for itself whether to dismiss.
        builder.setPositiveButton(R.string.str_submit, null);

        builder.setNegativeButton(R.string.str_cancel, null);

        AlertDialog dialog =  builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // onShow runs once the dialog is displayed, when its buttons can be fetched.
        dialog.setOnShowListener(this);

        // operation info
        if (savedInstanceState == null || !savedInstanceState.containsKey(INFO_LIST))
            mOperationInfo = getArguments().getStringArrayList(INFO_LIST);
        else
            mOperationInfo = savedInstanceState.getStringArrayList(INFO_LIST);

        return dialog;
    }

    /**
     * Reads mOperationInfo, which onCreateDialog sets; DialogFragment creates its dialog before it
     * calls onCreateView, so the list is already present here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // set initial values
        // status
        String currentStage = mOperationInfo.get(EOperationUI.STAGE.ordinal());
        // Selects position 0 when the stage string equals SETUP, and position 1 for any other
        // stage value.
        int selected = currentStage.equals(OperationStageEnum.SETUP.toString()) ? 0 : 1;
        mStatusSpinner.setSelection(selected);

        //work unit
        mWorkUnitNameTextView.setText(mOperationInfo.get(EOperationUI.RESOURCE_NAME.ordinal()));
        // operation name
        mOperationNameTextView.setText(mOperationInfo.get(EOperationUI.NAME.ordinal()));
        // job order
        mJONameTextView.setText(mOperationInfo.get(EOperationUI.JO_NAME.ordinal()));
        //initial time
        mTimeEditText.setText("0");

        // The base implementation returns no view, so the dialog keeps the layout set on the
        // builder.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Keep a retained dialog from being dismissed when its view is destroyed
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list lets onCreateDialog restore it from savedInstanceState after recreation,
        // instead of reading the arguments.
        outState.putStringArrayList(INFO_LIST, mOperationInfo);
    }

    @Override
    public void onShow(DialogInterface dialog) {

        final AlertDialog mAlertDialog = (AlertDialog) dialog;
        mPositiveButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Replacing the button's own click listener stops the dialog from closing on every click,
        // so it closes only after a request is sent.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // send to server
                String time = mTimeEditText.getText().toString();
                // The request carries the operation ID, stage and state taken from the list, plus
                // the parsed time.
                OperationAdjustTimeRepresentation adjustmentRep = new OperationAdjustTimeRepresentation();
                adjustmentRep.setOperationID(mOperationInfo.get(EOperationUI.ID.ordinal()));
                adjustmentRep.setStage(mOperationInfo.get(EOperationUI.STAGE.ordinal()));
                adjustmentRep.setStates(mOperationInfo.get(EOperationUI.STATE.ordinal()));
                int timeToAdjust;
                try {
                    // A blank or non-numeric entry such as "" or "1.5" returns here with no
                    // request sent and the dialog left open. A signed value like "-5" parses and
                    // is sent as it is.
                    timeToAdjust = Integer.parseInt(time);
                } catch (NumberFormatException e) {
                    return;
                }
                adjustmentRep.setTimeToAdjust(timeToAdjust);

                new TimeAdjustementRequireTask(getActivity()).execute(adjustmentRep);

                // close dialog
                dismiss();
            }
        });

        mNegativeButton = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Cancel gets its own listener as well and only dismisses the dialog.
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View browseView) {
                dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
