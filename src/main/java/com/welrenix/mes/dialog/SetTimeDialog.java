package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.mes.R;
import com.welrenix.mes.model.AssignLog;

/**
 * A {@link DialogFragment} subclass contains two {@link NumberPicker} to set as the new time.
 */
public class SetTimeDialog extends DialogFragment {

    /**
     * Bundle key used both for the fragment arguments and for the saved instance state.
     */
    private static final String LOG = "LOG";

    @BindView(R.id.numberPicker_hours)
    NumberPicker mHoursNumberPicker;
    @BindView(R.id.numberPicker_minutes)
    NumberPicker mMinutesNumberPicker;

    private AssignLog mLog;
    private OnSubmitDurationListener mOnSubmitListener;
    private AlertDialog mDialog;

    /**
     * Receives the new duration chosen in this dialog.
     */
    public interface OnSubmitDurationListener {
        void onSubmitDuration(AssignLog log, int newDuration);
    }


    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param log the assign log which will be set as the new time.
     * @return A new instance of {@link SetTimeDialog}.
     */
    public static SetTimeDialog newInstance(AssignLog log) {
        SetTimeDialog fragment = new SetTimeDialog();
        Bundle args = new Bundle();
        args.putParcelable(LOG, log);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View mView = inflater.inflate(R.layout.dialog_set_time, null);

        // Keeps this fragment instance across configuration changes, so the listener passed to
        // setOnSubmitListener and mLog survive rotation.
        setRetainInstance(true);
        ButterKnife.bind(this, mView);

        builder.setView(mView);

        // Add action buttons
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener the chosen duration is discarded, and the dialog still
                // closes.
                if (mOnSubmitListener != null) {
                    int newDuration = getNewDuration();
                    mOnSubmitListener.onSubmitDuration(mLog, newDuration);
                }
            }
        });

        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SetTimeDialog.this.dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.setTitle(R.string.set_time_title);

        // On first creation the log comes from the arguments. A recreated fragment reads the copy
        // stored by onSaveInstanceState.
        if (savedInstanceState == null) {
            mLog = getArguments().getParcelable(LOG);
        } else {
            mLog = savedInstanceState.getParcelable(LOG);
        }

        return mDialog;
    }

    /**
     * Runs after onCreateDialog, which has already bound the pickers and set mLog. The stored
     * minutes are split across the pickers, so 135 minutes shows 2 h and 15 min.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int hours = mLog.interpretedTimeInMinute / 60;
        mHoursNumberPicker.setMinValue(0);
        mHoursNumberPicker.setMaxValue(99);
        mHoursNumberPicker.setValue(hours);

        int minutes = mLog.interpretedTimeInMinute % 60;
        mMinutesNumberPicker.setMinValue(0);
        mMinutesNumberPicker.setMaxValue(59);
        mMinutesNumberPicker.setValue(minutes);

        // The default returns null, so the dialog keeps the view given to the builder.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LOG, mLog);
    }

    /**
     * Get new operation duration based on the user's input.
     *
     * @return the new operation duration.
     */
    private int getNewDuration() {
        // Clearing focus commits any text typed into a picker before its value is read.
        mHoursNumberPicker.clearFocus();
        mMinutesNumberPicker.clearFocus();
        int hours = mHoursNumberPicker.getValue();
        int minutes = mMinutesNumberPicker.getValue();

        // Hours range over 0-99 and minutes over 0-59, so the result lies between 0 and 5999
        // minutes.
        return (hours * 60) + minutes;
    }

    public OnSubmitDurationListener getOnSubmitListener() {
        return mOnSubmitListener;
    }

    public void setOnSubmitListener(OnSubmitDurationListener mOnSumitListener) {
        this.mOnSubmitListener = mOnSumitListener;
    }
}
