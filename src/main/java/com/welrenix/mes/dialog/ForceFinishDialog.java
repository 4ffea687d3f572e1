/*
 * Asks the user whether to force-finish several operations at once, showing one text line per
 * operation in a list. newInstance packs three lists into the fragment arguments. onCreateDialog
 * unpacks them, builds an alert with a force button and a do-not-force button, and fills the list
 * view from the string list. Both buttons report to a listener that the host sets with
 * setOnForcefinishListener: the force button sends the finished operations merged with the ongoing
 * ones, and the other button sends only the ongoing ones.
 */
package com.welrenix.mes.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.mes.R;

import java.util.ArrayList;

public class ForceFinishDialog extends DialogFragment {
    private static final String EXTRA_LIST = "EXTRA_LIST";
    private static final String EXTRA_OPERATION_FINISHED_LIST = "EXTRA_OPERATION_FINISHED_LIST";
    private static final String EXTRA_OPERATION_LIST = "EXTRA_OPERATION_LIST";

    /**
     * Held only in this field and not in the arguments, so a dialog rebuilt by the system has no
     * listener until the host sets it again; until then, both buttons do nothing.
     */
    private onForceFinishListener onForceFinishListener;

    private TextView tvMessage;
    private ListView lvList;

    private ArrayList<String> mList;
    private ArrayList<OperationRepresentation> mListOp;
    /**
     * Operations already finished; the force button appends the ongoing operations to this same
     * list before passing it on.
     */
    private ArrayList<OperationRepresentation> mFinishedOpRepList;

    public static ForceFinishDialog newInstance(ArrayList<String> list, ArrayList<OperationRepresentation> finishedOperationRepList, ArrayList<OperationRepresentation> onGoingOperationRepList) {
        ForceFinishDialog f = new ForceFinishDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_LIST, list);
        args.putSerializable(EXTRA_OPERATION_FINISHED_LIST, finishedOperationRepList);
        args.putSerializable(EXTRA_OPERATION_LIST, onGoingOperationRepList);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mFinishedOpRepList = (ArrayList<OperationRepresentation>) bundle.getSerializable(EXTRA_OPERATION_FINISHED_LIST);
        mListOp = (ArrayList<OperationRepresentation>) bundle.getSerializable(EXTRA_OPERATION_LIST);
        mList = bundle.getStringArrayList(EXTRA_LIST);
        AlertDialog.Builder builder
                = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.force_close_op_title))
                .setPositiveButton(getResources().getString(R.string.force_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (onForceFinishListener != null) {

                            // addAll returns false when the ongoing list is empty, so with nothing
                            // ongoing the listener is not called at all. Example: two finished and
                            // three ongoing operations give one list of five, with the finished
                            // ones first.
                            if (mFinishedOpRepList.addAll(mListOp)) {
                                onForceFinishListener.onForceFinish(mFinishedOpRepList);
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.do_not_force_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (onForceFinishListener != null) {
                            // Passes only the ongoing operations and leaves the finished list
                            // untouched.
                            onForceFinishListener.onDoNotForceFinish(mListOp);
                        }
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_multi_op_force_finish, null, false);
        tvMessage = dialogView.findViewById(R.id.tv_message);
        lvList = dialogView.findViewById(R.id.lv_list);
        tvMessage.setText(getResources().getString(R.string.force_finish_multi_operation_msg));
        // Rows come straight from the string list through the platform single-line item layout, so
        // each row shows the string as given.
        ArrayAdapter adapter = new ArrayAdapter<String>(dialogView.getContext(),
                android.R.layout.simple_list_item_1, android.R.id.text1, mList);
        lvList.setAdapter(adapter);

        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Callback contract for the two buttons; the host implements it and must register it before
     * either button is pressed, or the press has no effect.
     */
    public interface onForceFinishListener {
        void onForceFinish(ArrayList<OperationRepresentation> operationRepresentations);

        void onDoNotForceFinish(ArrayList<OperationRepresentation> operationRepresentations);
    }

    public ForceFinishDialog.onForceFinishListener getOnSubmitListener() {
        return onForceFinishListener;
    }

    public void setOnForcefinishListener(ForceFinishDialog.onForceFinishListener listener) {
        this.onForceFinishListener = listener;
    }
}
