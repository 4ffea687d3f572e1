/*
 * Lets the user review and submit the quantities and elapsed time for an operation before
 * finishing it. newInstance stores the info list, the quantity and timing maps, a clock offset, an
 * in-inventory count and a finish flag in the arguments. onCreateDialog builds the alert, looks up
 * every view, and loads those values from saved state or, on first creation, from the arguments.
 * onCreateView relies on onCreateDialog having run; it fills the views and computes the minutes
 * since the last assignment. The OK button parses the edited fields into an
 * OperationRepresentationWrapper and hands it to the listener set through setListener.
 */
package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.mes.R;
import com.welrenix.mes.adapters.AssignLogAdapter;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OperationInfoDialog extends DialogFragment {

    private static final String INFO_LIST = "INFO_LIST";
    private static final String QTY_MAP = "QTY_MAP";
    private static final String TIME_MAP = "TIME_MAP";
    private static final String IN_IVENTORY_QTY = "IN_IVENTORY_QTY";
    private static final String FINISH_FOR_CURRENT_USER = "FINISH_FOR_CURRENT_USER";
    private static final String DELTA_TIME_BETWEEN_SERVER_AND_TABLET = "DELTA_TIME_BETWEEN_SERVER_AND_TABLET";

    /**
     * Passed through unchanged to the listener together with the submitted values.
     */
    private boolean mFinishForCurrentUser;
    private int mInInventoryQty;
    private double mScrapQty;
    private double mGoogQty;
    /**
     * Minutes since the last assignment. Set in onCreateView; the OK button uses it as timeInMin
     * and as the fallback for newTimeInMin.
     */
    private int mTimePassedInMinutes;
    /**
     * Milliseconds added to the tablet clock to get server time; every time shown or computed here
     * uses it.
     */
    private long mDeltaTimeBetweenServerAndTablet;

    /**
     * Not saved with the instance state; when it is null, the OK button does nothing.
     */
    private OnInfoSubmitListener mListener;

    private ImageView mUserPhotoImageView;
    private TextView mUserNameTextView;
    private TextView mSetupTimeTextView;
    private TextView mActivityTimeTextView;
    private TextView mCurrentTimeTextView;
    private TextView mStageStatusTextView;
    private TextView mAssignedAtTextView;
    private TextView mFinishedAtTextView;
    private EditText mTimePassedEditText;
    private EditText mGoodQtyEditText;
    private EditText mScrapQtyEditText;
    private TextView mProducedGoodQtyTextView;
    private TextView mProducedScrapQtyTextView;
    private TextView mRemainingQtyTextView;
    private TextView mInInventoryQtyTextView;

    /**
     * Indexed by EOperationUI ordinals, so its order must match that enum.
     */
    private ArrayList<String> mOperationInfo;
    private HashMap<OperationQuantitiesNamesEnum, Double> mQuantityMap;
    /**
     * The lookups in onCreateView unbox these values, so each key read there must be present.
     */
    private HashMap<OperationTimingNamesEnum, Long> mTimingMap;

    /**
     * Every value goes into the fragment arguments so onCreateDialog can read them back.
     * deltaTimeBetweenServerAndTablet is a Long that putLong unboxes, so it must not be null.
     */
    public static OperationInfoDialog newInstance(ArrayList<String> infoString, HashMap<OperationQuantitiesNamesEnum, Double> qtyMap, HashMap<OperationTimingNamesEnum, Long> timeMap, Long deltaTimeBetweenServerAndTablet, int inInventoryQty, boolean finishForCurrentUser){
        OperationInfoDialog f = new OperationInfoDialog();

        Bundle args = new Bundle();
        args.putStringArrayList(INFO_LIST, infoString);
        args.putSerializable(QTY_MAP, qtyMap);
        args.putSerializable(TIME_MAP, timeMap);
        args.putLong(DELTA_TIME_BETWEEN_SERVER_AND_TABLET, deltaTimeBetweenServerAndTablet);
        args.putInt(IN_IVENTORY_QTY, inInventoryQty);
        args.putBoolean(FINISH_FOR_CURRENT_USER, finishForCurrentUser);

        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_fragment_operation_info, null);

        // Keeps this fragment instance across configuration changes; onDestroyView pairs with this
        // so the dialog survives its view being torn down.
        setRetainInstance(true);

        mUserPhotoImageView = (ImageView) dialogView.findViewById(R.id.imageView_user_photo);
        mUserNameTextView = (TextView) dialogView.findViewById(R.id.textView_user_name_value);
        mSetupTimeTextView = (TextView) dialogView.findViewById(R.id.textView_setup_work_time_value);
        mActivityTimeTextView = (TextView) dialogView.findViewById(R.id.textView_activity_work_time_value);
        mCurrentTimeTextView = (TextView) dialogView.findViewById(R.id.textView_current_time);
        mStageStatusTextView = (TextView) dialogView.findViewById(R.id.textView_stage);
        mAssignedAtTextView = (TextView) dialogView.findViewById(R.id.textView_assignment_time_value);
        mFinishedAtTextView = (TextView) dialogView.findViewById(R.id.textView_finish_time_value);
        mTimePassedEditText = (EditText) dialogView.findViewById(R.id.editText_operation_time_value);

        mGoodQtyEditText = (EditText) dialogView.findViewById(R.id.editText_good_quantity_value);
        mScrapQtyEditText = (EditText) dialogView.findViewById(R.id.editText_scrap_quantity_value);
        mProducedGoodQtyTextView = (TextView) dialogView.findViewById(R.id.editText_produce_good_quantity_value);
        mProducedScrapQtyTextView = (TextView) dialogView.findViewById(R.id.editText_produce_scrap_quantity_value);
        mRemainingQtyTextView = (TextView) dialogView.findViewById(R.id.editText_remaining_quantity_value);
        mInInventoryQtyTextView = (TextView) dialogView.findViewById(R.id.tv_in_inventory_quantity_value);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (getListener() != null) {
                    OperationRepresentationWrapper operationRepresentation = new OperationRepresentationWrapper();
                    // Each field is parsed on its own: a blank or non-numeric quantity falls back
                    // to 0, and the exception is only logged.
                    operationRepresentation.newGoodQty = 0;
                    try {
                        operationRepresentation.newGoodQty = Double.valueOf(mGoodQtyEditText.getText().toString());
                    }catch (Exception e){
                        Log.e(AssignLogAdapter.class.getName(), "Parsage error for good qty", e);
                    }

                    operationRepresentation.newScrapQty = 0;
                    try {
                        operationRepresentation.newScrapQty = Double.valueOf(mScrapQtyEditText.getText().toString());
                    }catch (Exception e){
                        Log.e(AssignLogAdapter.class.getName(), "Parsage error for scrap qty", e);
                    }
                    // timeInMin always carries the computed minutes, while newTimeInMin carries
                    // the user's entry, so the listener receives both values.
                    operationRepresentation.timeInMin = mTimePassedInMinutes;

                    operationRepresentation.newTimeInMin = mTimePassedInMinutes;
                    // Integer parsing rejects decimals, so an entry such as 45.5, or an empty
                    // field, keeps the computed minutes.
                    try {
                        operationRepresentation.newTimeInMin = Integer.valueOf(mTimePassedEditText.getText().toString());
                    }catch (Exception e){
                        Log.e(AssignLogAdapter.class.getName(), "Parsage error for time entry", e);
                    }

                    getListener().onInfosSubmitted(getContext(),
                            operationRepresentation, mFinishForCurrentUser);
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only dismisses; the listener is not told about a cancel.
                OperationInfoDialog.this.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On first creation the values come from the arguments; after recreation they come from
        // the state saved by onSaveInstanceState under the same keys.
        if(savedInstanceState == null){
            Bundle args = getArguments();
            mOperationInfo = args.getStringArrayList(INFO_LIST);
            mQuantityMap = (HashMap<OperationQuantitiesNamesEnum, Double>) args.getSerializable(QTY_MAP);
            mTimingMap = (HashMap<OperationTimingNamesEnum, Long>) args.getSerializable(TIME_MAP);
            mDeltaTimeBetweenServerAndTablet = args.getLong(DELTA_TIME_BETWEEN_SERVER_AND_TABLET);
            mInInventoryQty = args.getInt(IN_IVENTORY_QTY);
            mFinishForCurrentUser = args.getBoolean(FINISH_FOR_CURRENT_USER);
        }else{
            mOperationInfo = savedInstanceState.getStringArrayList(INFO_LIST);
            mQuantityMap = (HashMap<OperationQuantitiesNamesEnum, Double>) savedInstanceState.getSerializable(QTY_MAP);
            mTimingMap = (HashMap<OperationTimingNamesEnum, Long>) savedInstanceState.getSerializable(TIME_MAP);
            mDeltaTimeBetweenServerAndTablet = savedInstanceState.getLong(DELTA_TIME_BETWEEN_SERVER_AND_TABLET);
            mInInventoryQty = savedInstanceState.getInt(IN_IVENTORY_QTY);
            mFinishForCurrentUser = savedInstanceState.getBoolean(FINISH_FOR_CURRENT_USER);
        }

        return alertDialog;
    }

    /**
     * Runs after onCreateDialog and writes into the views found there. The value returned is the
     * superclass result, so the dialog content is the view set on the builder.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mUserNameTextView.setText(SharedPrefsUtil.getUserName(getActivity()));
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        // Tablet time plus the offset gives server time, shown as hours and minutes in the default
        // time zone.
        String currentTime = sf.format(new Long(System.currentTimeMillis() + mDeltaTimeBetweenServerAndTablet));
        mCurrentTimeTextView.setText(currentTime);

        String setupTime = GeneralUtil.convertMillisToHHMMSS(mTimingMap.get(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS).longValue(), 6);
        mSetupTimeTextView.setText(setupTime);

        String activityTime = GeneralUtil.convertMillisToHHMMSS(mTimingMap.get(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS).longValue(), 6);
        mActivityTimeTextView.setText(activityTime);

        // The stage code is read at the position of STAGE in EOperationUI and turned into display
        // text.
        String status = mOperationInfo.get(EOperationUI.STAGE.ordinal());
        mStageStatusTextView.setText(Utils.getStageString(status, getActivity()));

        mGoogQty = mQuantityMap.get(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY);
        // Both entry fields start at 0, not at the current counts; the good field gets focus and
        // its text is selected, so typing replaces the 0.
        mGoodQtyEditText.setText(String.format("%.0f", new Double(0.0)));
        mGoodQtyEditText.requestFocus();
        mGoodQtyEditText.selectAll();

        mScrapQty = mQuantityMap.get(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY);
        mScrapQtyEditText.setText(String.format("%.0f", new Double(0.0)));

        double totalQty = mQuantityMap.get(OperationQuantitiesNamesEnum.REQUIRED_QTY);
        double currentGoodQty = mQuantityMap.get(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY);
        double currentScrapQty = mQuantityMap.get(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY);
        double requiredQty = mQuantityMap.get(OperationQuantitiesNamesEnum.REQUIRED_QTY);

        // Required quantity minus what is already in inventory, floored at 0. Example: required
        // 100 and 30 in inventory give 70, so with 50 good produced the label reads 50/70.
        double outstandingQty = Math.max(0.0, requiredQty - mInInventoryQty);

        String producedGoodStr = String.format("%.0f", currentGoodQty);
        String requiredStr = String.format("%.0f", outstandingQty);
        mProducedGoodQtyTextView.setText(producedGoodStr + "/" + requiredStr);

        String producedScrapStr = String.format("%.0f", currentScrapQty);
        Double allowedScrapQty = mQuantityMap.get(OperationQuantitiesNamesEnum.ALLOWED_SCRAP_QTY);
        // Produced scrap is shown against the allowed scrap, for example 3/5.
        String allowedScrapStr = String.format("%.0f", allowedScrapQty);
        mProducedScrapQtyTextView.setText(producedScrapStr + "/" + allowedScrapStr);

        String totalQtyStr = String.format("%.0f", requiredQty);
        // The in-inventory count is shown against the full required quantity, for example 30/100.
        mInInventoryQtyTextView.setText(mInInventoryQty + "/" + totalQtyStr);

        double leftQty = requiredQty - mInInventoryQty;
        // Remaining is what is still outstanding after good output, never below 0. Example:
        // required 100, 30 in inventory and 50 good give 20; with 80 good it gives 0.
        double updatedQty = Math.max(0.0, Math.max(0.0, leftQty - currentGoodQty));
        mRemainingQtyTextView.setText(String.format("%.0f", updatedQty));

        Long firstStartReleaseTimeMillis = mTimingMap.get(OperationTimingNamesEnum.LAST_ASSIGN_TIME_IN_MILLIS);
        Long currentTimeMillis = System.currentTimeMillis() + mDeltaTimeBetweenServerAndTablet; // to be in the server time.

        Long timePassedInMillis = new Long(0);
        // A last-assign time of 0 leaves the elapsed time at 0. Otherwise the difference is
        // divided by 1000, so the value is whole seconds, not milliseconds. Example: assigned at
        // 10:00:00 and now 10:45:30 server time gives 2730 seconds, and the division below yields
        // 45 minutes.
        if (firstStartReleaseTimeMillis != 0) {
            timePassedInMillis = (currentTimeMillis - firstStartReleaseTimeMillis) / 1000;
        }

        // Integer division truncates, so 119 seconds becomes 1 minute.
        mTimePassedInMinutes = (int) (timePassedInMillis / 60);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String assignTime = sdf.format(firstStartReleaseTimeMillis);
        // The finish time shown is the current server time, not a stored value.
        String finishedAtTime = sdf.format(currentTimeMillis);
        mAssignedAtTextView.setText(assignTime);
        mFinishedAtTextView.setText(finishedAtTime);

        // Prefilled with the computed minutes, which the user may overwrite.
        mTimePassedEditText.setText(String.format("%s", mTimePassedInMinutes));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same keys that onCreateDialog reads back when savedInstanceState is not null.
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(INFO_LIST, mOperationInfo);
        outState.putSerializable(QTY_MAP, mQuantityMap);
        outState.putSerializable(TIME_MAP, mTimingMap);
        outState.putLong(DELTA_TIME_BETWEEN_SERVER_AND_TABLET, mDeltaTimeBetweenServerAndTablet);
        outState.putInt(IN_IVENTORY_QTY, mInInventoryQty);
        outState.putBoolean(FINISH_FOR_CURRENT_USER, mFinishForCurrentUser);
    }

    @Override
    public void onDestroyView() {
        // Keep the retained dialog from being dismissed when its view is destroyed.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public OnInfoSubmitListener getListener() {
        return mListener;
    }

    public void setListener(OnInfoSubmitListener listener) {
        this.mListener = listener;
    }

    public interface OnInfoSubmitListener {
        void onInfosSubmitted(Context applicationContext, OperationRepresentationWrapper operationRepresentation, boolean finishForCurrentUser);
    }


    /**
     * Holds the values the OK button submits: the entered good and scrap quantities, the entered
     * minutes and the computed minutes. It is an inner class, so each instance keeps a reference
     * to its dialog.
     */
    public class OperationRepresentationWrapper{

        public double newGoodQty;
        public double newScrapQty;
        public int newTimeInMin;

        public int timeInMin;

    }
}
